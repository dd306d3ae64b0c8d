/*
 * Checks that the update check for an online program offers a packet when the update server has a
 * newer release, and offers none when the installed release is already the served one. start runs
 * once before the test. It creates the test home, writes a single VIEWER 3.1 descriptor and starts
 * UpdateServer on that catalogue. installed then puts VIEWER into an online program folder at a
 * given release, pointing at url + "app/x?y=1". The test derives the host string, REST route and
 * goto URI from that address.
 */
package com.calnolio.lnswmgr_core.update;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.InstallationType;
import com.calnolio.lnswmgr_core.Program;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;
import com.calnolio.stubs.updateserver.UpdateServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OnlineUpdateHandlerTest {
    /**
     * Server URL set once by start and read by installed and the assertions, so start must run
     * before any of them.
     */
    static String url;

    @BeforeAll
    static void start() throws Exception {
        TestHome.create();
        // The descriptor lands in <temp>/VIEWER/3.1.json, and the server is started on <temp>, so
        // the catalogue root holds one folder per program id.
        Path cat = Files.createDirectories(Files.createTempDirectory("cat").resolve("VIEWER"));
        Files.writeString(cat.resolve("3.1.json"), TestHome.descriptorJson("VIEWER", "Viewer", "3.1", ProgramType.ONLINE, ProgramExecutionMode.PROGRAM_ONLY));
        url = UpdateServer.start(cat.getParent(), 0).url().toString();
    }

    static Program installed(String dir, String rel) throws Exception {
        return TestHome.install(ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory.directoryPathOf(dir), "VIEWER",
                rel, ProgramType.ONLINE, ProgramExecutionMode.PROGRAM_ONLY, InstallationType.UIApplication, url + "app/x?y=1");
    }

    @Test
    void newerReleaseAtRouteGivesPacket() throws Exception {
        Program program = installed("a", "3.0");
        // The host string drops the path and query, so url + "app/x?y=1" gives back url; url must
        // end in a slash for the routes below to be built by appending.
        assertEquals(url, Program.createHostString(new URI(url + "app/x?y=1")));
        assertEquals(new URI(url + "rest/update/v1/assemblies/VIEWER"), program.getOnlineProgramRestRoute());
        assertEquals(url + "VIEWER", program.createGotoUri());
        ProxySettings no = ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null);
        // Installed 3.0 against served 3.1 must yield a packet; orElseThrow fails the test
        // otherwise.
        UpdatePacket packet = new OnlineUpdateHandler(program).createUpdatePacket(no).orElseThrow();
        assertEquals(url, packet.updateServer.toString());
        assertEquals("3.1", packet.newProgramDescriptor.programDescriptor.swReleaseInfo.swReleaseId.toString());
        // The new descriptor is written to a temporary file, which must hold bytes.
        assertTrue(Files.size(JdkFileBridge.toJdkPath(packet.newProgramDescriptor.tempProgramDescriptorFile)) > 0);
        // A second install in folder "b" at 3.1 matches the served release, so no packet is
        // offered.
        assertTrue(new OnlineUpdateHandler(installed("b", "3.1")).createUpdatePacket(no).isEmpty());
    }
}
