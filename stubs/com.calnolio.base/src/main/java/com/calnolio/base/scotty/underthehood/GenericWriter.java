// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import java.io.IOException;

/**
 * Writes one element of a generified value, such as an IList.
 */
@FunctionalInterface
public interface GenericWriter {
    void write(ValueWriter writer, Object value) throws IOException;
}
