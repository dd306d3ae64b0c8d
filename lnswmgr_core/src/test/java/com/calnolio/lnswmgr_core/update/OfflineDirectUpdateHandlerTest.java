/*
 * Checks that OfflineDirectUpdateHandler's update packet holds the very descriptor and server URL
 * it was built with. postProcessProgramDescriptor renames the descriptor's folder to the release
 * id and returns the descriptor path inside the renamed folder.
 */
package com.calnolio.lnswmgr_core.update;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.lnswmgr_core.util.NewProgramDescriptor;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramType;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class OfflineDirectUpdateHandlerTest {

    @Test
    void alwaysPacketAndMovesDescriptorFolder() throws Exception {
        // The descriptor sits in folder tmp42 next to an extra file, to show that the whole folder
        // moves.
        Path dir = Files.createDirectories(Files.createTempDirectory("upd").resolve("tmp42"));
        Path pd = Files.writeString(dir.resolve("pd.json"), TestHome.descriptorJson("PLANNER", "Planner", "2.0", ProgramType.OFFLINE, ProgramExecutionMode.PROGRAM_ONLY));
        Files.writeString(dir.resolve("extra"), "x");
        FilePath file = FilePath.of(pd.toString());
        NewProgramDescriptor npd = new NewProgramDescriptor(file, ProgramDescriptor.readFromFile(file));
        URL server = new URL("http://127.0.0.1:1/");
        OfflineDirectUpdateHandler handler = new OfflineDirectUpdateHandler(ProgramDuringUpdateHandler.EMPTY, server, npd);
        ProxySettings no = ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null);
        UpdatePacket packet = handler.createUpdatePacket(no).orElseThrow();
        assertSame(npd, packet.newProgramDescriptor);
        assertSame(server, packet.updateServer);
        // The folder becomes 2.0 beside its old place. The extra file moves with it, and tmp42 no
        // longer exists.
        Path moved = dir.resolveSibling("2.0");
        assertEquals(moved.resolve("pd.json").toString(), handler.postProcessProgramDescriptor(file, npd.programDescriptor).toString());
        assertTrue(Files.exists(moved.resolve("extra")) && !Files.exists(dir));
    }
}
