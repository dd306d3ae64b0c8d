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

/**
 * Chooses install directories for programs, and keeps offline installs and their ".data" side
 * directories from colliding.
 */
public final class KickStarterAPIUtils {
    @NotNull
    @SuppressWarnings("java:S107")
    public DirectoryPath findNextAvailableInstallDir(@NotNull Name programText, @NotNull ProgramDescriptor posKickstarterData, @NotNull String verifiedMd5, @NotNull URL storeUrl) throws KickStarterException, IOException {
        // Offline programs are placed directly under the offline root. The folder is named from
        // the program text, or from programId and MD5 when the text is NIL.
        if (posKickstarterData.programType == ProgramType.OFFLINE || posKickstarterData.programType == ProgramType.OFFLINE_UPDATABLE_DIRECT) {
            DirectoryPath rootDirectory = ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory;
            String path = programText.isNIL()
                    ? PathsUtil.makeDirectoryName(posKickstarterData.programId, verifiedMd5)
                    : PathsUtil.makeDirectoryName(programText.stringValue(), "");
            DirectoryPath directory = rootDirectory.directoryPathOf(path);
            // Numeric suffixes are tried from 1 upward, so the candidates run "name", "name-1",
            // "name-2" and so on. A name is skipped while either the folder itself or its ".data"
            // counterpart exists.
            for (int i = 1; isInstalled(directory, posKickstarterData.programType) || directory.exists(); ++i) {
                directory = rootDirectory.directoryPathOf(path + "-" + i);
            }
            return directory;
        }

        DirectoryPath storeDirectory = ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory.directoryPathOf(PathsUtil.makeDirectoryName(storeUrl.toString(), ""));
        DirectoryPath directory = storeDirectory.directoryPathOf(posKickstarterData.programId);
        // A blank MD5 leaves out the hash level, so the install goes straight into the programId
        // folder.
        if (!verifiedMd5.isBlank()) {
            directory = directory.directoryPathOf(verifiedMd5);
        }
        if (directory.exists()) {
            logger.warn("The application is already installed.");
            // TODO: handle already installed
        }
        return directory;

    }

    @NotNull
    private DirectoryPath dataPathFor(@NotNull DirectoryPath directoryPath, @NotNull ProgramType programType)  {
        DirectoryPath rootDirectory = rootFor(programType);
        RelativeFileSystemPath subPath = rootDirectory.subPathTo(directoryPath);
        if (subPath == null)
            throw new IllegalStateException(directoryPath + "is not a sub path of " + rootDirectory);
        // Mirrors the relative path under the root's ".data" folder, so root/app-1 maps to
        // root/.data/app-1. The directory must lie under the root for its type, or this throws.
        return rootDirectory.directoryPathOf(".data").directoryPathOf(subPath);
    }

    @NotNull
    private DirectoryPath rootFor(@NotNull ProgramType programType) {
        return (programType == ProgramType.OFFLINE || programType == ProgramType.OFFLINE_UPDATABLE_DIRECT)
                ? ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory
                : ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory;
    }

    private boolean isInstalled(@NotNull DirectoryPath directory, @NotNull ProgramType programType) throws IOException {
        return dataPathFor(directory, programType).exists();
    }

    private static final Logger logger = LogManager.getLogger();
}
