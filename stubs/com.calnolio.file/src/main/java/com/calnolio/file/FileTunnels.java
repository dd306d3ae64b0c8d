// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import com.calnolio.base.io.OutTunnel;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public final class FileTunnels {

    private FileTunnels() {
    }

    /**
     * A tunnel that replaces the file's content with what is transferred into it.
     */
    public static OutTunnel update(FilePath file, ShallCreateFileCallback create) {
        return () -> {
            Files.createDirectories(file.path.getParent());
            return Files.newOutputStream(file.path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE);
        };
    }
}
