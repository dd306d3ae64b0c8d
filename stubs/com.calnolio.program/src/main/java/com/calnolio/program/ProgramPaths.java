// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.calnolio.base.collection.list.WList;
import com.calnolio.base.scotty.BeamableObject;
import com.calnolio.base.scotty.Legacy;
import com.calnolio.base.scotty.underthehood.Beams;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The folders of the software manager on this computer. Every one lies below the home folder, the
 * system property calnolio.home (default ~/.calnolio), read on each call of get().
 */
public final class ProgramPaths {

    public static final String HOME_PROPERTY = "calnolio.home";

    public final ProgramDirectory programDirectory;
    public final ProgramDataDirectory programDataDirectory;

    private ProgramPaths(DirectoryPath home) {
        programDirectory = new ProgramDirectory(home.directoryPathOf("computer"), home.directoryPathOf("bin"));
        programDataDirectory = new ProgramDataDirectory(home.directoryPathOf("programs").directoryPathOf("online"),
                home.directoryPathOf("programs").directoryPathOf("offline"));
    }

    public static ProgramPaths get() {
        return new ProgramPaths(home());
    }

    public static DirectoryPath home() {
        return DirectoryPath.of(System.getProperty(HOME_PROPERTY, System.getProperty("user.home") + "/.calnolio"));
    }

    public static final class ProgramDirectory {
        /**
         * Holds manager.ln13.
         */
        public final DirectoryPath computerDirectory;
        public final DirectoryPath binDirectory;

        private ProgramDirectory(DirectoryPath computerDirectory, DirectoryPath binDirectory) {
            this.computerDirectory = computerDirectory;
            this.binDirectory = binDirectory;
        }

        /**
         * The admin executable of the bin folder with the given arguments.
         */
        public List<String> createProcessBuilderCommandForCalnoLioAdminExe(WList<String> arguments) {
            List<String> command = new ArrayList<>();
            command.add(binDirectory.filePathOf("CalnoLioAdmin").toString());
            arguments.forEach(command::add);
            return command;
        }
    }

    public static final class ProgramDataDirectory {
        public final DirectoryPath onlineProgramRootDirectory;
        public final DirectoryPath offlineProgramRootDirectory;

        private ProgramDataDirectory(DirectoryPath onlineProgramRootDirectory, DirectoryPath offlineProgramRootDirectory) {
            this.onlineProgramRootDirectory = onlineProgramRootDirectory;
            this.offlineProgramRootDirectory = offlineProgramRootDirectory;
        }
    }

    public <T> Optional<T> materializeFromLocalFile(Class<T> type, int formatVersion, FilePath file) throws IOException {
        return materializeFromLocalFile(type, formatVersion, file, new Legacy());
    }

    public <T> Optional<T> materializeFromLocalFile(Class<T> type, int formatVersion, FilePath file, Legacy legacy)
            throws IOException {
        return Beams.read(type, formatVersion, JdkFileBridge.toJdkPath(file), legacy);
    }

    public void beamToLocalFile(BeamableObject object, int formatVersion, FilePath file) throws IOException {
        Beams.write(object, formatVersion, JdkFileBridge.toJdkPath(file));
    }
}
