// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

import com.calnolio.base.sugar.CheckedIllegalArgumentException;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

/**
 * An absolute path of the file system.
 */
public class FileSystemPath {

    final Path path;

    FileSystemPath(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    public static FileSystemPath tryOf(String path) throws CheckedIllegalArgumentException {
        try {
            return new FileSystemPath(Path.of(path));
        } catch (InvalidPathException e) {
            throw new CheckedIllegalArgumentException("Not a path: " + path, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && path.equals(((FileSystemPath) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
