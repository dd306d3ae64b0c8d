/*
 * Checks that Helper splits a proxy host string into server and port, keeping a bracketed IPv6
 * literal such as [::1] whole in the server part. It returns null and -1 when there is no host,
 * decodes a config's language tag, and throws a RuntimeException for a tag it cannot parse.
 */
package com.calnolio.lnswmgr_core.config;

import static com.calnolio.lnswmgr_core.config.ConfigurationTest.proxy;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.collection.list.IList;
import ln.base_data.locale.LanguageTag;
import org.junit.jupiter.api.Test;

class HelperTest {

    @Test
    void splitsHostAndDecodesLanguageTag() {
        assertEquals("proxy", Helper.getServer(proxy("proxy:8080")));
        assertEquals(8080, Helper.getPort(proxy("proxy:8080")));
        assertEquals("[::1]", Helper.getServer(proxy("[::1]:3128")));
        assertEquals(3128, Helper.getPort(proxy("[::1]:3128")));
        assertNull(Helper.getServer(proxy(null)));
        assertEquals(-1, Helper.getPort(proxy(null)));
        assertEquals(LanguageTag.de_DE, Helper.getLanguageTag(new UserLNSwMgrConfig("de_DE", IList.of(), proxy(null))));
        assertThrows(RuntimeException.class, () -> Helper.getLanguageTag(new UserLNSwMgrConfig("?", IList.of(), proxy(null))));
    }
}
