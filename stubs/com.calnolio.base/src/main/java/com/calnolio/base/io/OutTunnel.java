// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A target of bytes, opened when something is transferred into it.
 */
@FunctionalInterface
public interface OutTunnel {

    OutputStream open() throws IOException;
}
