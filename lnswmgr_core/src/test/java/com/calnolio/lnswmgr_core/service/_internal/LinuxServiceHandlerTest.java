/*
 * Runs the Linux ServiceHandler against real systemd. It installs, starts, restarts, kills, stops
 * and uninstalls services for test programs, then checks the unit files under
 * LINUX_SERVICE_DIRECTORY and the output of systemctl list-unit-files. The first assertion
 * requires a service handler and the right to elevate. Units are named CalnoLio_ plus the program
 * directory name; after all tests, clean stops and deletes the unit for each directory in DIRS, so
 * any new directory used here must be added there.
 */
package com.calnolio.lnswmgr_core.service._internal;

import static com.calnolio.lnswmgr_update.ServiceState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.DirectoryPath;
import com.calnolio.lnswmgr_core.*;
import com.calnolio.lnswmgr_core.service.*;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.program.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;

class LinuxServiceHandlerTest {
    static Path home;
    static final String[] DIRS = {"lshtMan", "lshtAuto", "lshtUi"};

    @BeforeAll static void init() throws Exception { home = TestHome.create(); }

    /**
     * Also runs after a failed test, so no started unit or unit file is left behind.
     */
    @AfterAll static void clean() throws Exception {
        for (String d : DIRS) {
            new ProcessBuilder("systemctl", "stop", "CalnoLio_" + d).start().waitFor();
            Files.deleteIfExists(unit(d));
        }
    }

    static Path unit(String d) { return ServiceHandler.LINUX_SERVICE_DIRECTORY.resolve("CalnoLio_" + d + ".service"); }

    /**
     * Installs an online service-type program with the given id and execution mode in directory d
     * under the test home; that directory name also names the unit.
     */
    static Program program(String d, String id, ProgramExecutionMode mode) throws Exception {
        return TestHome.install(DirectoryPath.of(home.resolve(d).toString()), id, "1.0", ProgramType.ONLINE, mode,
                InstallationType.Service, "http://localhost/");
    }

    static String units(String d) throws Exception {
        // Returns all of systemctl's stdout; the tests look for enabled or disabled in it.
        return new String(new ProcessBuilder("systemctl", "list-unit-files", "CalnoLio_" + d + ".service").start().getInputStream().readAllBytes());
    }

    @Test void manualServiceLifecycle() throws Exception {
        assertTrue(ServiceHandler.isServiceHandlerAvailable() && ServiceHandler.canElevateRights());
        ServiceHandler h = ServiceHandler.create(true);
        Program p = program("lshtMan", "APP", ProgramExecutionMode.SERVICE_ONLY);
        assertFalse(h.getServiceStatus(p).isInstalled());
        // With the manual start type the unit is written but disabled, and ExecStart runs the
        // launcher with the directory name and -service. No CustomizedJDKParameters.ln4 is
        // created.
        h.installService(p, ServiceStartType.MANUALLY);
        assertTrue(Files.readString(unit("lshtMan")).contains("\nExecStart=" + home.resolve("bin/CalnoLio") + " lshtMan -service\n"));
        assertTrue(units("lshtMan").contains(" disabled "));
        assertFalse(Files.exists(home.resolve("lshtMan/CustomizedJDKParameters.ln4")));
        // A stopped service reports pid 0.
        assertEquals(new ServiceStatus("CalnoLio_lshtMan", true, STOPPED, 0), h.getServiceStatus(p));
        h.startService(p);
        ServiceStatus s = h.getServiceStatus(p);
        assertEquals(RUNNING, s.state());
        h.restartService(p);
        int pid = h.getServiceStatus(p).pid();
        // Restarting starts a new process, so the pid changes.
        assertTrue(pid > 0 && pid != s.pid());
        h.killServiceProcess(p);
        // The kill may take effect later, so the test polls up to 50 times at 100 ms, about five
        // seconds, for the state to leave RUNNING.
        for (int i = 0; i < 50 && h.getServiceStatus(p).state() == RUNNING; i++) Thread.sleep(100);
        assertEquals(STOPPED, h.getServiceStatus(p).state());
        h.startService(p);
        h.stopService(p);
        assertEquals(STOPPED, h.getServiceStatus(p).state());
        // Killing a stopped service throws.
        assertThrows(KickStarterException.class, () -> h.killServiceProcess(p));
        h.uninstallService(p);
        assertFalse(Files.exists(unit("lshtMan")) || h.getServiceStatus(p).isInstalled());
    }

    @Test void automaticInstallAndRefusal() throws Exception {
        ServiceHandler h = ServiceHandler.create(true);
        // For this program (id LNFOS, SERVICE_AND_PROGRAM), an automatic install enables the unit
        // and writes externalRestart=true into its JDK parameter file.
        Program p = program("lshtAuto", "LNFOS", ProgramExecutionMode.SERVICE_AND_PROGRAM);
        h.installServiceAndStart(p, ServiceStartType.AUTOMATICALLY);
        assertTrue(units("lshtAuto").contains(" enabled "));
        assertEquals(RUNNING, h.getServiceStatus(p).state());
        assertEquals("externalRestart=true", Files.readString(home.resolve("lshtAuto/CustomizedJDKParameters.ln4")).strip());
        h.stopService(p);
        h.uninstallService(p);
        assertFalse(Files.exists(unit("lshtAuto")));
        Program ui = program("lshtUi", "APP", ProgramExecutionMode.PROGRAM_ONLY);
        // A PROGRAM_ONLY program is refused, and no unit file is written for it.
        assertThrows(KickStarterException.class, () -> h.installService(ui, ServiceStartType.MANUALLY));
        assertFalse(Files.exists(unit("lshtUi")));
    }
}
