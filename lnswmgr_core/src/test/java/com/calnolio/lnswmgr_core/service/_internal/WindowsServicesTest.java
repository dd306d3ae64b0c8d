/*
 * Runs the service handlers with os.name set to Windows 10, so ServiceHandler.create returns
 * CalnoLioServiceHandler for true and WindowsServiceHandler for false. The first handler changes
 * the service and the second only reads its status. The lifecycle runs inside try/finally so the
 * service is uninstalled even when an assertion fails.
 */
package com.calnolio.lnswmgr_core.service._internal;

import static com.calnolio.lnswmgr_update.ServiceState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.DirectoryPath;
import com.calnolio.lnswmgr_core.*;
import com.calnolio.lnswmgr_core.service.*;
import com.calnolio.lnswmgr_update.*;
import com.calnolio.program.*;
import java.nio.file.Path;
import org.junit.jupiter.api.*;

class WindowsServicesTest {
    static Path home;

    @BeforeAll static void init() throws Exception {
        home = TestHome.create();
        new ProcessBuilder("true").start().waitFor(); // the JDK reads os.name once, when it first starts a process
        System.setProperty("os.name", "Windows 10");
    }

    /**
     * Installs an online service-type program with id APP in directory d; the directory name
     * becomes the service name.
     */
    Program program(String d, ProgramExecutionMode mode) throws Exception {
        return TestHome.install(DirectoryPath.of(home.resolve(d).toString()), "APP", "1.0", ProgramType.ONLINE, mode,
                InstallationType.Service, "http://localhost/");
    }

    @Test void adminLifecycleAndQuery() throws Exception {
        ServiceHandler h = ServiceHandler.create(true), r = ServiceHandler.create(false);
        assertTrue(h instanceof CalnoLioServiceHandler && r instanceof WindowsServiceHandler);
        Program p = program("wstSvc", ProgramExecutionMode.SERVICE_ONLY);
        assertFalse(h.getServiceStatus(p).isInstalled());
        try {
            h.installServiceAndStart(p, ServiceStartType.AUTOMATICALLY);
            ServiceStatus s = r.getServiceStatus(p);
            assertTrue(s.isInstalled() && s.state() == RUNNING && s.pid() > 0);
            // A second install fails, and the German message names the existing service by the
            // program directory.
            ServiceUpdateException e = assertThrows(ServiceUpdateException.class, () -> h.installService(p, ServiceStartType.MANUALLY));
            assertEquals("Es existiert bereits ein Dienst mit dem Namen 'wstSvc'.",
                    KickStarterException.fromServiceUpdateException(e).getMessage());
            h.stopService(p);
            // The status can also be read by service name; a stopped service has pid 0.
            assertEquals(new ServiceStatus("CalnoLio_wstSvc", true, STOPPED, 0), r.getServiceStatus("CalnoLio_wstSvc"));
            h.startService(p);
            assertEquals(RUNNING, h.getServiceStatus(p).state());
        } finally {
            h.uninstallService(p);
        }
        assertFalse(r.getServiceStatus(p).isInstalled());
        // Once the service is uninstalled, stopping it reports SERVICE_NOT_FOUND.
        assertEquals(ServiceUpdateException.Type.SERVICE_NOT_FOUND,
                assertThrows(ServiceUpdateException.class, () -> h.stopService(p)).getType());
        Program ui = program("wstUi", ProgramExecutionMode.PROGRAM_ONLY);
        // As in the Linux test, a PROGRAM_ONLY program cannot be installed as a service.
        assertThrows(KickStarterException.class, () -> h.installService(ui, ServiceStartType.MANUALLY));
    }
}
