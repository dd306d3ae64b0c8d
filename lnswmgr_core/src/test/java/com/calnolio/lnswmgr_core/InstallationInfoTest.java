/*
 * Covers writing an InstallationInfo to a directory and reading it back unchanged, and reading an
 * older file without installationType, where UIApplication is filled in and also written to disk.
 */
package com.calnolio.lnswmgr_core;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.collection.list.IList;
import com.calnolio.file.DirectoryPath;
import com.calnolio.program.InstallationParameterValue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class InstallationInfoTest {

    @Test
    void roundTripsAllFieldsAndFillsALegacyType() throws Exception {
        Path home = TestHome.create();
        DirectoryPath dir = DirectoryPath.of(home.resolve("app").toString());
        // No info file exists before toLocalDirectory runs; afterwards exists turns true.
        assertFalse(InstallationInfo.exists(dir));
        InstallationInfo info = new InstallationInfo("App", "https://host/", "cloud", "ctx", IList.ofAll(List.of(
                InstallationParameterValue.of("port", "8080"))), InstallationType.UnprivilegedService);
        info.toLocalDirectory(dir);
        assertTrue(InstallationInfo.exists(dir));
        // Relies on InstallationInfo equality over all six constructor values, including the
        // parameter list and the type.
        assertEquals(info, InstallationInfo.fromLocalDirectory(dir));

        // written before installationType existed, not in the offline root
        Path legacy = Files.createDirectories(home.resolve("legacy")).resolve("info.ln7");
        // The fields object holds five of the six values; the missing type is expected as
        // UIApplication, with null cloud request and execution context and an empty parameter
        // list.
        Files.writeString(legacy, "{\"formatVersion\": 7, \"beamId\": 3345779525827, \"fields\": {\"installationName\": \"Old\", "
                + "\"host\": \"http://h/\", \"cloudRequest\": null, \"executionContext\": null, \"installationParameterValues\": []}}");
        assertEquals(new InstallationInfo("Old", "http://h/", null, null, IList.of(), InstallationType.UIApplication),
                InstallationInfo.fromLocalDirectory(DirectoryPath.of(legacy.getParent().toString())));
        // Reading rewrote the legacy file with the filled-in type.
        assertTrue(Files.readString(legacy).contains("UIApplication"));
    }
}
