// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update.util;

import com.calnolio.file.DirectoryPath;
import com.calnolio.program.ProgramPaths;

/**
 * The software manager's own folders, below the home folder of ProgramPaths.
 */
public final class PathsUtil {

    private PathsUtil() {
    }

    public static DirectoryPath getSoftwareManagerInstallDir() {
        return ProgramPaths.home().directoryPathOf("swmgr");
    }

    public static DirectoryPath getSoftwareManagerConfigDir() {
        return ProgramPaths.home().directoryPathOf("config");
    }

    public static DirectoryPath getGlobalSoftwareManagerConfigDir() {
        return ProgramPaths.home().directoryPathOf("global-config");
    }

    public static DirectoryPath getSoftwareManagerTempDir() {
        return ProgramPaths.home().directoryPathOf("temp");
    }

    /**
     * A folder name made of the text, with every character other than letters, digits, '.', '-'
     * and '_' replaced by '_', and the suffix appended after '-' unless it is blank.
     */
    public static String makeDirectoryName(String text, String suffix) {
        String name = text.replaceAll("[^A-Za-z0-9._-]", "_");
        return suffix.isBlank() ? name : name + "-" + suffix.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
