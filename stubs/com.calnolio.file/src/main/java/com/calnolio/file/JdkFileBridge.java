// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import java.nio.file.Path;

public final class JdkFileBridge {

    private JdkFileBridge() {
    }

    public static Path toJdkPath(FileSystemPath path) {
        return path.path;
    }
}
