/*
 * Exercises Program's getters, which read the descriptor and the install info, along with port
 * parsing, descriptor refresh, release update and the checks for a data folder and a program
 * directory. Programs are installed with TestHome under the offline root of a fresh home, so the
 * directory name decides both the installation ID and the name used in the assertions.
 */
package com.calnolio.lnswmgr_core;

import static com.calnolio.lnswmgr_core.InstallationType.*;
import static com.calnolio.program.ProgramExecutionMode.*;
import static com.calnolio.program.ProgramType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.*;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramTest {

    static DirectoryPath offline;

    @BeforeAll
    static void home() throws Exception {
        TestHome.create();
        offline = ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory;
    }

    /**
     * Installs program "tool", release 1.0, OFFLINE and SERVICE_AND_PROGRAM, into the named
     * offline subdirectory with the given parameters.
     */
    static Program install(String dir, InstallationType type, InstallationParameterValue... values) throws Exception {
        return TestHome.install(offline.directoryPathOf(dir), "tool", "1.0", OFFLINE,
                SERVICE_AND_PROGRAM, type, "https://host:8443/x", values);
    }

    @Test
    void answersFromDescriptorAndInstallDir() throws Exception {
        DirectoryPath dir = offline.directoryPathOf("Tool");
        Program p = install("Tool", UIApplication, InstallationParameterValue.of("port", "8080"));
        // Compares the two lists element by element; for example, the name and installation ID
        // both come from the directory "Tool", the program ID "tool" comes from the descriptor,
        // the program name is "tool App" as TestHome writes it, and 8080 is parsed from the port
        // parameter.
        assertEquals(List.of(dir.filePathOf("pd.json"), dir, "Tool", "https://host:8443/x", "1.0", "Tool", "tool",
                        "tool App", OFFLINE, SERVICE_AND_PROGRAM, true, false, 8080),
                List.of(p.getDescriptorPath(), p.getInstallDir(), p.getName().stringValue(), p.getHost().toString(),
                        p.getSwReleaseId().toString(), p.getInstallationID().value(), p.getProgramID(), p.getProgramName(),
                        p.getProgramType(), p.programExecutionMode(), p.isServiceCapable(), p.isServiceInstallation(), p.port()));
        Program service = install("Svc", Service);
        assertTrue(service.isServiceInstallation());
        // This Service installation has no port parameter, so port throws; a non-numeric value
        // such as "x" throws too.
        assertThrows(KickStarterException.class, service::port);
        assertThrows(KickStarterException.class,
                () -> install("Bad", UIApplication, InstallationParameterValue.of("port", "x")).port());
    }

    @Test
    void refreshAndUpdateKeepTheOtherFields() throws Exception {
        // Builds a full descriptor that differs only in its release id, so the result of the
        // update can be compared to a freshly built value.
        Function<String, ProgramDescriptor> pd = release -> ProgramDescriptor.of(SwReleaseId.of("3"),
                SwReleaseInfo.of(SwReleaseId.of(release)), "full", "Full", OFFLINE_UPDATABLE_DIRECT, true,
                List.of("r"), "d", List.of("l"), List.of("i"), "j", List.of(new JdkParameter("a", "1")),
                List.of(new JdkParameter("mem", "2")), "mm", "mc", List.of("m"), RamSettings.of(1, 2, 3), true, "t",
                SERVICE_ONLY);
        Program p = install("Full", UIApplication);
        // Overwrites pd.json on disk; the first refresh reports a change, and the second finds the
        // same content and returns false.
        new ObjectMapper().writeValue(JdkFileBridge.toJdkPath(p.getDescriptorPath()).toFile(), pd.apply("1"));
        assertTrue(p.refreshProgramDescriptor());
        assertFalse(p.refreshProgramDescriptor());
        // Only the release info may change; every other field must still match the refreshed
        // descriptor.
        p.updateSwReleaseInfo(SwReleaseInfo.of(SwReleaseId.of("2")));
        assertEquals(pd.apply("2"), p.programDescriptor);
    }

    @Test
    void dataFolderAndProgramDirectory() throws Exception {
        Program p = install("Data", UIApplication);
        // The data folder sits under the offline root's .data folder with the install directory's
        // name, not inside the install directory.
        assertFalse(p.existsDataFolder());
        Files.createDirectories(JdkFileBridge.toJdkPath(offline.directoryPathOf(".data").directoryPathOf("Data")));
        assertTrue(p.existsDataFolder());
        // The directory, installed as OFFLINE, still counts as a program directory for
        // OFFLINE_UPDATABLE_DIRECT but not for ONLINE; "Empty" is never created and does not
        // count.
        assertTrue(Program.isProgramDirectory(p.getInstallDir(), OFFLINE_UPDATABLE_DIRECT));
        assertFalse(Program.isProgramDirectory(p.getInstallDir(), ONLINE));
        assertFalse(Program.isProgramDirectory(offline.directoryPathOf("Empty"), OFFLINE));
    }
}
