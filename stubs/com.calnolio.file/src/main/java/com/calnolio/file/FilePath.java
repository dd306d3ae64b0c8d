// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class FilePath extends FileSystemPath {

    FilePath(Path path) {
        super(path);
    }

    public static FilePath of(String path) {
        return new FilePath(Path.of(path));
    }

    public boolean exists() {
        return Files.isRegularFile(path);
    }

    public String name() {
        return path.getFileName().toString();
    }

    public DirectoryPath parent() {
        return new DirectoryPath(path.getParent());
    }

    public void moveTo(FilePath target, ShallOverwriteFileCallback overwrite) throws IOException {
        Files.createDirectories(target.path.getParent());
        Files.move(path, target.path, options(overwrite));
    }

    public void copyTo(FilePath target, ShallOverwriteFileCallback overwrite) throws IOException {
        Files.createDirectories(target.path.getParent());
        Files.copy(path, target.path, options(overwrite));
    }

    private static CopyOption[] options(ShallOverwriteFileCallback overwrite) {
        return overwrite == ShallOverwriteFileCallback.OVERWRITE
                ? new CopyOption[] {StandardCopyOption.REPLACE_EXISTING} : new CopyOption[0];
    }
}
