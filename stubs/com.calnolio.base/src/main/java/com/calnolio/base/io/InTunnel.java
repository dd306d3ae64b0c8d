// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A source of bytes that is read once.
 */
public final class InTunnel {

    final InputStream input;

    public InTunnel(InputStream input) {
        this.input = input;
    }

    /**
     * Copies all remaining bytes into the target, which is closed afterwards.
     */
    public void transferRemaining(OutTunnel target) throws IOException {
        try (OutputStream output = target.open()) {
            input.transferTo(output);
        }
    }
}
