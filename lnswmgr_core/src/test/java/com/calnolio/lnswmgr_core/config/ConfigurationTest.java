/*
 * Exercises the Configuration singleton against a fresh test home: its defaults, how programAdded
 * and programRemoved keep the ordered program list, and how a proxy override behaves once a global
 * config file exists. The static helpers build an installed test program, a no-proxy ProxySettings
 * with a given host, and the config file path inside a directory. UserLNSwMgrConfigTest and
 * HelperTest reuse them through static imports.
 */
package com.calnolio.lnswmgr_core.config;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.*;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import ln.base_data.DataUtils;
import ln.base_data.locale.LanguageTag;
import org.junit.jupiter.api.Test;

class ConfigurationTest {

    /**
     * Installs a minimal offline, program-only UI application with id "id" and release "1" in a
     * home subdirectory named after the program.
     */
    static Program program(String name) throws Exception {
        return TestHome.install(ProgramPaths.home().directoryPathOf(name),
                "id", "1", ProgramType.OFFLINE, ProgramExecutionMode.PROGRAM_ONLY, InstallationType.UIApplication, "http://h/");
    }

    static ProxySettings proxy(String host) {
        return ProxySettings.of(ProxySettings.Type.NO_PROXY, host, null, null);
    }

    /**
     * Creates the directory if needed and returns where the UserLNSwMgrConfig file goes inside it,
     * without creating the file.
     */
    static Path file(DirectoryPath dir) throws Exception {
        return Files.createDirectories(JdkFileBridge.toJdkPath(dir)).resolve(UserLNSwMgrConfig.FILE_NAME);
    }

    @Test
    void keepsAddedAndRemovedProgramsButNotTheProxyOverride() throws Exception {
        TestHome.create();
        Configuration c = Configuration.get();
        // With no saved config, the language tag is the encoded value of DataUtils.readFromSystem
        // called with en_US.
        assertEquals(DataUtils.readFromSystem(LanguageTag.en_US).encode(), c.getLanguageTag());
        assertEquals(proxy(null), c.getProxySettings());
        assertEquals(0, c.getInstalledProgramsNames().size());

        c.overwriteProxySettings(proxy("proxy:8080"));
        Program alpha = program("Alpha");
        c.programAdded(alpha);
        // a global file from here on: its proxy wins, the local one is saved
        Path global = file(PathsUtil.getGlobalSoftwareManagerConfigDir());
        // Saving writes the local file with proxy global:1. Moving that file to the global
        // directory makes it the global config and leaves the local slot empty for the next save.
        new UserLNSwMgrConfig("de_DE", IList.of(), proxy("global:1")).save();
        Files.move(file(PathsUtil.getSoftwareManagerConfigDir()), global);
        c.programAdded(program("Beta"));
        c.programAdded(program("Gamma"));
        c.programRemoved(alpha);
        // The override set before the global file appeared is still reported.
        assertEquals(proxy("proxy:8080"), c.getProxySettings());
        IList<String> order = IList.ofAll(List.of("beta", "gamma"));
        // Names are kept as lower-case ids in insertion order, so removing Alpha leaves beta and
        // then gamma.
        assertEquals(order, IList.ofAll(c.getInstalledProgramsNames().getIdsOfInstalledProgramsInOrder()));
        Files.delete(global);
        // Once the global file is gone, the local file holds the program order but a no-proxy
        // value, so the override was never persisted.
        UserLNSwMgrConfig saved = UserLNSwMgrConfig.get().orElseThrow();
        assertEquals(order, saved.programOrder);
        assertEquals(proxy(null), saved.proxySettings);
    }
}
