package com.calnolio.lnswmgr_core.util;

import com.calnolio.lnswmgr_core.config.ManagerConfigFile;
import com.calnolio.lnswmgr_update.util.PathsUtil;

import java.io.IOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public final class LogUtil {

    private static final String logLevelKey = "logLevel";
    private static final Level defaultLevel = Level.WARN;

    private LogUtil() {
        throw new UnsupportedOperationException("cannot create instance");
    }

    /**
     * Initializes the log4j-logger used by this application based on the config-file {@code log4j2.xml} located on the
     * classpath.
     */
    public static void initLogger() {
        // Both properties are set before Configurator runs so the loaded configuration sees them.
        // This line throws if log4j2.xml is not on the classpath, because getResource then returns
        // null.
        System.setProperty("log4j.configurationFile", LogUtil.class.getResource("/log4j2.xml").toString());
        System.setProperty("logs.dir", PathsUtil.getSoftwareManagerInstallDir().directoryPathOf("log").toString());

        Configurator.setRootLevel(readLogLevel());
    }

    private static Level readLogLevel() {
        try {
            // WARN is used when the key is absent, names no known level, or the file cannot be
            // read.
            return ManagerConfigFile.readProperty(logLevelKey)
                    .map(name -> Level.toLevel(name, defaultLevel))
                    .orElse(defaultLevel);
        } catch (IOException e) {
            return defaultLevel;
        }
    }

}
