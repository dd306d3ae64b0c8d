/*
 * Checks how UserLNSwMgrConfig.get merges the local and global config files. A local file alone
 * reads back as saved. With both files, language and program order come from local and the proxy
 * from global, with the local proxy kept as alternativeLocalProxySettings. A global file alone
 * gives en_US, an empty order and the global proxy, and neither gives defaults. An unparsable
 * local file makes get empty, and its content is copied to manager.ln14.bad.
 */
package com.calnolio.lnswmgr_core.config;

import static com.calnolio.lnswmgr_core.config.ConfigurationTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.collection.list.IList;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class UserLNSwMgrConfigTest {

    @Test
    void getCombinesLocalAndGlobalFiles() throws Exception {
        TestHome.create();
        Path local = file(PathsUtil.getSoftwareManagerConfigDir()), global = file(PathsUtil.getGlobalSoftwareManagerConfigDir());
        UserLNSwMgrConfig saved = new UserLNSwMgrConfig("de_DE", IList.ofAll(List.of("b", "a")), proxy("local:2"));
        saved.save();
        UserLNSwMgrConfig read = UserLNSwMgrConfig.get().orElseThrow();
        assertEquals(saved, read);
        assertNull(read.alternativeLocalProxySettings);

        new UserLNSwMgrConfig("fr_FR", IList.of(), proxy("global:1")).save();
        // Moving the saved file makes it the global one, so the next save writes a fresh local
        // file.
        Files.move(local, global);
        saved.save();
        read = UserLNSwMgrConfig.get().orElseThrow();
        assertEquals(new UserLNSwMgrConfig("de_DE", saved.programOrder, proxy("global:1")), read);
        assertEquals(proxy("local:2"), read.alternativeLocalProxySettings);

        Files.delete(local);
        read = UserLNSwMgrConfig.get().orElseThrow();
        assertEquals(new UserLNSwMgrConfig("en_US", IList.of(), proxy("global:1")), read);
        // Without a local file, the alternative proxy is a no-proxy value, not null.
        assertEquals(proxy(null), read.alternativeLocalProxySettings);
        Files.delete(global);
        assertEquals(new UserLNSwMgrConfig("en_US", IList.of(), proxy(null)), UserLNSwMgrConfig.get().orElseThrow());

        Files.writeString(local, "corrupt");
        assertEquals(Optional.empty(), UserLNSwMgrConfig.get());
        assertEquals("corrupt", Files.readString(local.resolveSibling("manager.ln14.bad")));
    }
}
