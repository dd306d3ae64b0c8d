/*
 * Checks how findNextAvailableInstallDir picks a free install directory under the test home.
 * Offline programs go to programs/offline and skip names already taken by a directory there or by
 * a data folder under .data; online programs go under a folder derived from the server URL.
 */
package com.calnolio.lnswmgr_core._internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramType;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import ln.base_data.text.Name;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KickStarterAPIUtilsTest {
    static Path home;

    @BeforeAll
    static void home() throws Exception {
        home = TestHome.create();
    }

    /**
     * Writes a descriptor with the given id and type to a temp file, reads it back and asks for
     * the next directory; a null name is passed as Name.NIL.
     */
    static String dir(String name, String id, ProgramType type, String index) throws Exception {
        Path file = Files.writeString(Files.createTempFile("pd", ".json"), TestHome.descriptorJson(id, id, "1.0", type, ProgramExecutionMode.PROGRAM_ONLY));
        ProgramDescriptor pd = ProgramDescriptor.readFromFile(FilePath.of(file.toString()));
        return KickStarterAPI.findNextAvailableInstallDir(name == null ? Name.NIL : Name.valueOf(name), pd, index,
                new URL("http://127.0.0.1:8080/")).toString();
    }

    @Test
    void findsOfflineAndOnlineDirs() throws Exception {
        Path offline = home.resolve("programs/offline"), online = home.resolve("programs/online");
        // Nothing exists yet, so the given name is used as is and index 7 plays no part.
        assertEquals(offline.resolve("Planner").toString(), dir("Planner", "PLANNER", ProgramType.OFFLINE, "7"));
        Files.createDirectories(offline.resolve("Planner"));
        Files.createDirectories(offline.resolve(".data/Planner-1"));
        // "Planner" is taken by a directory and "Planner-1" by a data folder, so the first free
        // suffix is 2.
        assertEquals(offline.resolve("Planner-2").toString(), dir("Planner", "PLANNER", ProgramType.OFFLINE_UPDATABLE_DIRECT, ""));
        Files.createDirectories(offline.resolve(".data/PLANNER-7"));
        // With no name, the program ID and the index form the base PLANNER-7; its data folder is
        // taken, so -1 is added.
        assertEquals(offline.resolve("PLANNER-7-1").toString(), dir(null, "PLANNER", ProgramType.OFFLINE, "7"));
        Path viewer = Files.createDirectories(online.resolve("http___127.0.0.1_8080_/VIEWER"));
        assertEquals(viewer.toString(), dir("Viewer", "VIEWER", ProgramType.ONLINE, ""));
        assertEquals(viewer.resolve("2").toString(), dir("Viewer", "VIEWER", ProgramType.ONLINE, "2"));
    }
}
