package com.calnolio.lnswmgr_core;

import com.calnolio.base.collection.list.IList;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.InstallationParameterValue;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * A home folder of its own for a test class, and installed programs in it.
 */
public final class TestHome {

    private TestHome() {
    }

    /**
     * Points the home setting at a new temp folder whose bin folder links to the stand-in scripts.
     */
    public static Path create() throws IOException {
        Path home = Files.createTempDirectory("calnolio-home");
        Files.createSymbolicLink(home.resolve("bin"), Path.of("../stubs/bin").toAbsolutePath().normalize());
        System.setProperty(ProgramPaths.HOME_PROPERTY, home.toString());
        return home;
    }

    /**
     * A descriptor file's text, in the stand-in's JSON form; mem and minMem are customizable.
     */
    public static String descriptorJson(String programId, String programName, String release, ProgramType type,
                                        ProgramExecutionMode mode) {
        return "{\"swReleaseInfo\": \"" + release + "\", \"programId\": \"" + programId + "\", "
                + (programName == null ? "" : "\"programName\": \"" + programName + "\", ")
                + "\"programType\": \"" + type + "\", \"programExecutionMode\": \"" + mode + "\", "
                + "\"jdkParameters\": [{\"name\": \"mem\", \"value\": \"512\"}], "
                + "\"customizableJdkParameters\": [{\"name\": \"mem\", \"value\": \"512\"}, {\"name\": \"minMem\", \"value\": \"128\"}], "
                + "\"ramSettings\": {\"minHeapSize\": 256, \"maxHeapSize\": 2048, \"maxHeapSizeRel\": 30}}";
    }

    /**
     * Writes the descriptor pd.json and the InstallationInfo into the install directory and reads
     * them as a Program.
     */
    public static Program install(DirectoryPath installDir, String programId, String release, ProgramType type,
                                  ProgramExecutionMode mode, InstallationType installationType, String host,
                                  InstallationParameterValue... parameters) throws IOException {
        Path dir = Files.createDirectories(JdkFileBridge.toJdkPath(installDir));
        Files.writeString(dir.resolve("pd.json"), descriptorJson(programId, programId + " App", release, type, mode));
        new InstallationInfo(installDir.name(), host, null, null, IList.ofAll(List.of(parameters)), installationType)
                .toLocalDirectory(installDir);
        return new Program(installDir.filePathOf("pd.json"), installDir);
    }
}
