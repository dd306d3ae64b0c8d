// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.io;

import java.io.IOException;

public class OpenTunnelFailedException extends IOException {

    public OpenTunnelFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
