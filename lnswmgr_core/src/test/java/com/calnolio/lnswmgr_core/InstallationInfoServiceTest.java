/*
 * Checks that reading an installation info file with no installationType fills that field in and
 * writes it back, and that the value chosen depends on whether a service is installed for the
 * program. The helper legacyType strips the field and rereads the file, once while the service is
 * installed and once after it is removed.
 */
package com.calnolio.lnswmgr_core;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.*;
import com.calnolio.lnswmgr_core.service.*;
import com.calnolio.program.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;

class InstallationInfoServiceTest {

    static InstallationType legacyType(DirectoryPath d) throws Exception {
        Path f = JdkFileBridge.toJdkPath(d.filePathOf("info.ln7"));
        // The regex removes the comma, any whitespace and the whole "installationType" : "<word>"
        // pair, so the remaining JSON stays well formed; the next assertion proves there was a
        // pair to remove.
        String s = Files.readString(f), t = s.replaceAll(",\\s*\"installationType\" : \"\\w+\"", "");
        assertNotEquals(s, t);
        Files.writeString(f, t);
        InstallationType type = InstallationInfo.fromLocalDirectory(d).installationType;
        // Reading is expected to persist the derived type back into info.ln7, in the spacing the
        // regex matched.
        assertTrue(Files.readString(f).contains("\"installationType\" : \"" + type + "\""));
        return type;
    }

    @Test void offlineDirectoryWithInstalledServiceIsService() throws Exception {
        TestHome.create();
        DirectoryPath d = ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory.directoryPathOf("iistSvc");
        Program p = TestHome.install(d, "APP", "1.0", ProgramType.OFFLINE, ProgramExecutionMode.SERVICE_ONLY,
                InstallationType.UIApplication, "http://localhost/");
        ServiceHandler h = ServiceHandler.create(true);
        h.installService(p, ServiceStartType.MANUALLY);
        try {
            // The install record says UIApplication, yet with a service installed the derived type
            // is Service; finally uninstalls it so the last check sees no service.
            assertEquals(InstallationType.Service, legacyType(d));
        } finally {
            h.uninstallService(p);
        }
        assertEquals(InstallationType.UIApplication, legacyType(d));
    }
}
