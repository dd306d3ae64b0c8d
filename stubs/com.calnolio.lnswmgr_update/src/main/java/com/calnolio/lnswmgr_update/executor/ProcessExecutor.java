// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update.executor;

import java.io.IOException;

public final class ProcessExecutor {

    private ProcessExecutor() {
    }

    public static Process execute(ProcessBuilder processBuilder) throws IOException {
        return processBuilder.start();
    }
}
