package com.calnolio.lnswmgr_core.util;

import com.calnolio.lnswmgr_core.config.ManagerConfigFile;
import com.calnolio.lnswmgr_update.util.PathsUtil;

import java.io.IOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public final class LogUtil {

    private static final String logLevelKey = "logLevel";

    private LogUtil() {
        throw new UnsupportedOperationException("cannot create instance");
    }

    /**
     * Default log level. The log level defaults to this value if the log level cannot be read properly from the
     * configuration file.
     */
    private static final Level defaultLevel = Level.WARN;

    public static void initLogger() {
        // Both properties must be set before the Log4j context starts, and setRootLevel below
        // starts it. logs.dir is a property the configuration can refer to. getResource gives null
        // if /log4j2.xml is not on the classpath, so this line then throws.
        System.setProperty("log4j.configurationFile", LogUtil.class.getResource("/log4j2.xml").toString());
        System.setProperty("logs.dir", PathsUtil.getSoftwareManagerInstallDir()
                .directoryPathOf("log")
                .toString());
        Configurator.setRootLevel(readLogLevel());
    }

    /**
     * Returns the log level read from the configuration file. If the configured log level cannot be properly parsed or
     * IOException occurs then defaultLevel will be used.
     */
    private static Level readLogLevel() {
        try {
            // A missing key or an unrecognised value falls back to WARN. Level names match
            // case-insensitively, so "debug" gives DEBUG.
            return ManagerConfigFile.readProperty(logLevelKey)
                    .map(v -> Level.toLevel(v, defaultLevel))
                    .orElse(defaultLevel);
        } catch (IOException e) {
            return defaultLevel;
        }
    }
}
