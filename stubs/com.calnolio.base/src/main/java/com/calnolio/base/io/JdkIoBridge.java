// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.io;

import java.io.InputStream;

public final class JdkIoBridge {

    private JdkIoBridge() {
    }

    public static InputStream asJdkInputStream(InTunnel tunnel) {
        return tunnel.input;
    }
}
