// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import java.io.IOException;

/**
 * Reads one element of a generified value, such as an IList.
 */
@FunctionalInterface
public interface GenericReader {
    Object read(ValueReader reader) throws IOException;
}
