// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import java.nio.file.Path;

/**
 * A path below some directory.
 */
public final class RelativeFileSystemPath {

    final Path path;

    RelativeFileSystemPath(Path path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
