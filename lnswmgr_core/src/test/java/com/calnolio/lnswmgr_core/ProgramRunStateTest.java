/*
 * Checks Program.setRunning and isRunning for two installation types: a UI installation starts and
 * stops a launcher process, while a service installation starts and stops the installed service.
 * Launchers are counted from the process table, so each test uses its own directory name to keep
 * the matches apart.
 */
package com.calnolio.lnswmgr_core;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.DirectoryPath;
import com.calnolio.lnswmgr_core.service.*;
import com.calnolio.program.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;

class ProgramRunStateTest {
    static Path home;

    @BeforeAll static void init() throws Exception { home = TestHome.create(); }

    Program program(String d, InstallationType type) throws Exception {
        return TestHome.install(DirectoryPath.of(home.resolve(d).toString()), "APP", "1.0", ProgramType.ONLINE,
                ProgramExecutionMode.SERVICE_AND_PROGRAM, type, "http://localhost/");
    }

    /**
     * Counts live processes whose command line ends in "/CalnoLio " plus the directory name; a
     * process without a readable command line counts as no match.
     */
    static long launchers(String d) {
        return ProcessHandle.allProcesses().filter(ph -> ph.info().commandLine().orElse("").endsWith("/CalnoLio " + d)).count();
    }

    @Test void uiInstallationRunsLauncher() throws Exception {
        Program p = program("prstUi", InstallationType.UIApplication);
        assertFalse(p.isRunning().get());
        try {
            p.setRunning(true);
            // A second call while already running must not start another launcher, which the count
            // of 1 below checks.
            p.setRunning(true);
            assertTrue(p.isRunning().get());
            assertEquals(1, launchers("prstUi"));
        } finally {
            p.setRunning(false);
        }
        assertFalse(p.isRunning().get());
        assertEquals(0, launchers("prstUi"));
    }

    @Test void serviceInstallationRunsService() throws Exception {
        Program p = program("prstSvc", InstallationType.Service);
        ServiceHandler h = ServiceHandler.create(true);
        h.installService(p, ServiceStartType.MANUALLY);
        try {
            p.setRunning(true);
            assertTrue(p.isRunning().get() && p.propServiceState().get().pid() > 0);
            p.setRunning(false);
            // After stopping, neither Program's state nor the handler's status reports a running
            // process.
            assertFalse(p.isRunning().get() || h.getServiceStatus(p).pid() > 0);
            // Starting through the handler bypasses Program, so its cached state stays not running
            // until refreshServiceState reads it again.
            h.startService(p);
            assertFalse(p.isRunning().get());
            p.refreshServiceState();
            assertTrue(p.isRunning().get());
        } finally {
            // The service is stopped before it is uninstalled.
            h.stopService(p);
            h.uninstallService(p);
        }
    }
}
