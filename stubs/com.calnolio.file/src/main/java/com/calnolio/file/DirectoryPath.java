// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class DirectoryPath extends FileSystemPath {

    DirectoryPath(Path path) {
        super(path);
    }

    public static DirectoryPath of(String path) {
        return new DirectoryPath(Path.of(path));
    }

    public FilePath filePathOf(String name) {
        return new FilePath(path.resolve(name));
    }

    public DirectoryPath directoryPathOf(String name) {
        return new DirectoryPath(path.resolve(name));
    }

    public DirectoryPath directoryPathOf(RelativeFileSystemPath relative) {
        return new DirectoryPath(path.resolve(relative.path));
    }

    public String name() {
        Path name = path.getFileName();
        return name == null ? "" : name.toString();
    }

    public boolean exists() {
        return Files.isDirectory(path);
    }

    /**
     * @return the path of the given directory below this one, or null if it isn't below it
     */
    public RelativeFileSystemPath subPathTo(DirectoryPath directory) {
        return directory.path.startsWith(path) ? new RelativeFileSystemPath(path.relativize(directory.path)) : null;
    }

    /**
     * Creates a new empty file in this directory, creating the directory if needed.
     */
    public FilePath createTempFile(String prefix, String suffix) throws IOException {
        Files.createDirectories(path);
        return new FilePath(Files.createTempFile(path, prefix, suffix));
    }
}
