/*
 * Checks that LegacyUpdateHandler picks the next release from a stub update server catalog. The
 * PLANNER catalog holds descriptors for 1.0, 2.0 and 10.0, and a properties file marks 10.0 with
 * relLC=EOL. From 1.0 the handler offers 2.0, not 10.0, and from 2.0 it offers nothing. The
 * packet's temp descriptor file is then given to KickStarterAPI, which rejects it for a
 * mismatching program id or release.
 */
package com.calnolio.lnswmgr_core.update;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.InstallationType;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.Program;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;
import com.calnolio.stubs.updateserver.UpdateServer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LegacyUpdateHandlerTest {
    /**
     * No-proxy settings passed to each createUpdatePacket call.
     */
    static final ProxySettings NO = ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null);
    static Path cat;
    static URL url;

    @BeforeAll
    static void start() throws Exception {
        TestHome.create();
        cat = Files.createDirectories(Files.createTempDirectory("cat").resolve("PLANNER"));
        for (String rel : new String[] {"1.0", "2.0", "10.0"}) {
            Files.writeString(cat.resolve(rel + ".json"), TestHome.descriptorJson("PLANNER", "Planner", rel, ProgramType.OFFLINE, ProgramExecutionMode.PROGRAM_ONLY));
        }
        Files.writeString(cat.resolve("10.0.properties"), "relLC=EOL");
        // The stub serves the catalog's parent directory, and its URL becomes the update server of
        // the installed programs.
        url = UpdateServer.start(cat.getParent(), 0).url();
    }

    /**
     * Installs PLANNER at the given release in an offline program directory and points it at the
     * stub server.
     */
    static Program installed(String dir, String rel) throws Exception {
        return TestHome.install(ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory.directoryPathOf(dir), "PLANNER",
                rel, ProgramType.OFFLINE, ProgramExecutionMode.PROGRAM_ONLY, InstallationType.UIApplication, url.toString());
    }

    @Test
    void newestInstallableReleaseGivesPacket() throws Exception {
        UpdatePacket packet = new LegacyUpdateHandler(installed("a", "1.0")).createUpdatePacket(NO).orElseThrow();
        FilePath file = packet.newProgramDescriptor.tempProgramDescriptorFile;
        assertEquals(url, packet.updateServer);
        assertEquals("2.0", packet.newProgramDescriptor.programDescriptor.swReleaseInfo.swReleaseId.toString());
        // The temp descriptor file holds exactly the 2.0 JSON from the catalog.
        assertEquals(Files.readString(cat.resolve("2.0.json")), Files.readString(JdkFileBridge.toJdkPath(file)));
        assertTrue(new LegacyUpdateHandler(installed("b", "2.0")).createUpdatePacket(NO).isEmpty());
        assertThrows(KickStarterException.class, () -> KickStarterAPI.createProgramDescriptorFromTempFile(file, "VIEWER", "2.0"));
        assertThrows(KickStarterException.class, () -> KickStarterAPI.createProgramDescriptorFromTempFile(file, "PLANNER", "2.1"));
    }
}
