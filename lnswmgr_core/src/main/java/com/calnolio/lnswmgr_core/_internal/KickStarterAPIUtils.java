package com.calnolio.lnswmgr_core._internal;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.RelativeFileSystemPath;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;

import java.io.IOException;
import java.net.URL;

import ln.base_data.text.Name;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class KickStarterAPIUtils {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Find the next available install dir.
     * <p>
     * For offline programs, the install directory lies inside
     * <pre>ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory</pre>
     * and is named after the display name (or the program id), appended with a running number if taken.
     * <p>
     * For online programs, the install directory is
     * <pre>ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory/SERVER_URL/PROGRAM_ID[/INDEX]</pre>
     *
     * @param programDisplayName the program display name, will be used as the install directory for offline programs.
     * @param programDescriptor the program descriptor of the given program
     * @param installationDirectoryIndex appended to the install directory if not blank
     * @param serverURL the server host, used for online programs
     * @return the next available, not existing directory path, or the online program install folder even if it exists
     * @throws KickStarterException     when an error occurred
     * @throws IOException              when an error occurred
     */
    public DirectoryPath findNextAvailableInstallDir(@NotNull Name programDisplayName,
                                                     @NotNull ProgramDescriptor programDescriptor,
                                                     @NotNull String installationDirectoryIndex,
                                                     @NotNull URL serverURL) throws KickStarterException, IOException {
        DirectoryPath installDir;

        // Every type other than the two offline types takes the online branch.
        if (programDescriptor.programType != ProgramType.OFFLINE &&
                programDescriptor.programType != ProgramType.OFFLINE_UPDATABLE_DIRECT) {

            // Online layout is root/serverDir/programId, where the server directory name comes
            // from the full server URL.
            installDir = ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory
                    .directoryPathOf(PathsUtil.makeDirectoryName(serverURL.toString(), ""))
                    .directoryPathOf(programDescriptor.programId);
            if (!installationDirectoryIndex.isBlank()) {
                installDir = installDir.directoryPathOf(installationDirectoryIndex);
            }
            //an existing directory is kept as is
            if (installDir.exists()) {
                // An existing online directory is still returned. Only a warning is logged, so the
                // caller installs into it.
                logger.warn("The application is already installed.");
            }
        } else {

            // offline programs: prefix string ; suffix -N, where N is an Int starting from 1
            final DirectoryPath offlineRoot = ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory;

            // With no display name, the program id plus installationDirectoryIndex forms the stem.
            // With a display name, the index is ignored.
            String stem = programDisplayName.isNIL() ? PathsUtil.makeDirectoryName(programDescriptor.programId, installationDirectoryIndex)
                    : PathsUtil.makeDirectoryName(programDisplayName.stringValue(), "");

            int n = 1;
            installDir = offlineRoot.directoryPathOf(stem);
            // A name counts as taken when either the directory itself or its .data counterpart
            // exists, so leftover data also blocks a name. For example, if "Planner" and
            // "Planner-1" are taken, the result is "Planner-2".
            while (existsDataFolder(installDir, programDescriptor.programType) || installDir.exists()) {
                installDir = offlineRoot.directoryPathOf(stem + "-" + n);
                n++;
            }
        }
        return installDir;
    }

    private boolean existsDataFolder(@NotNull DirectoryPath installDir, @NotNull ProgramType programType) throws IOException {
        return toDataPath(installDir, programType).exists();
    }

    private DirectoryPath toDataPath(@NotNull DirectoryPath installDir, @NotNull ProgramType programType) {
        DirectoryPath rootDir = rootDirectoryOf(programType);
        // subPathTo returns null when installDir is not below the root for its program type. That
        // is treated as a broken precondition.
        RelativeFileSystemPath relative = rootDir.subPathTo(installDir);
        if (relative == null) {
            throw new IllegalStateException(installDir + "is not a sub path of " + rootDir);
        }

        // Maps root/X to root/.data/X, where X may span several directory levels.
        return rootDir.directoryPathOf(".data")
                .directoryPathOf(relative);
    }

    private DirectoryPath rootDirectoryOf(@NotNull ProgramType programType) {
        // This offline test must match the one in findNextAvailableInstallDir. Otherwise the data
        // path is computed under the wrong root.
        if (programType == ProgramType.OFFLINE || programType == ProgramType.OFFLINE_UPDATABLE_DIRECT) {
            return ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory;
        } else {
            return ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory;
        }
    }
}
