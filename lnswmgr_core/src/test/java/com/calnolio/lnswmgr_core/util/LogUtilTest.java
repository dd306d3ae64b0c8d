/*
 * Checks that LogUtil.initLogger writes to lnswmgr.log in the log folder of the software manager
 * install directory. It also checks that the root level comes from a logLevel entry in
 * manager.ln13 in the computer directory. With no such file the level is WARN, DEBUG is taken as
 * written, and an unknown value such as "loud" falls back to WARN. Each initLogger call reads the
 * file again, so every write must come before the call that is to see it.
 */
package com.calnolio.lnswmgr_core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.ProgramPaths;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;

class LogUtilTest {

    @Test
    void logsUnderTheInstallDirAtTheConfiguredLevel() throws Exception {
        TestHome.create();
        LogUtil.initLogger();
        assertEquals(Level.WARN, LogManager.getRootLogger().getLevel());
        LogManager.getLogger(LogUtilTest.class).warn("test warning");
        Path log = JdkFileBridge.toJdkPath(PathsUtil.getSoftwareManagerInstallDir().directoryPathOf("log"));
        assertTrue(Files.readString(log.resolve("lnswmgr.log")).contains("test warning"));
        // The computer directory may not exist yet in a fresh test home, so it is created before
        // the settings file is written.
        Path computer = Files.createDirectories(JdkFileBridge.toJdkPath(ProgramPaths.get().programDirectory.computerDirectory));
        Files.writeString(computer.resolve("manager.ln13"), "logLevel=DEBUG\n");
        LogUtil.initLogger();
        assertEquals(Level.DEBUG, LogManager.getRootLogger().getLevel());
        Files.writeString(computer.resolve("manager.ln13"), "logLevel=loud\n");
        LogUtil.initLogger();
        assertEquals(Level.WARN, LogManager.getRootLogger().getLevel());
    }
}
