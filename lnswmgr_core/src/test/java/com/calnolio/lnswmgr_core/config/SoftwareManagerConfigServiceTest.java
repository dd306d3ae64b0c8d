/*
 * Checks that the HttpClientConfigService found through ServiceLoader is
 * SoftwareManagerConfigService. The service reports no proxy and takes the client key store and
 * its password from the keyStore entry of manager.ln13. The test writes an empty PKCS12 store
 * whose password contains '=' and ';', then shows that a wrong password in the file makes an HTTP
 * request fail with WRONG_KEY_STORE_PASSWORD.
 */
package com.calnolio.lnswmgr_core.config;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.configuration.TlsConfiguration;
import com.calnolio.http.client.configuration.spi.HttpClientConfigService;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.lnswmgr_core.util.NetworkUtil;
import com.calnolio.program.ProgramPaths;

import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoftwareManagerConfigServiceTest {
    /**
     * manager.ln13 in the computer directory; the directory is created once before the tests, and
     * each test writes the file itself.
     */
    static Path managerConfigFile;

    @BeforeAll
    static void home() throws Exception {
        TestHome.create();
        managerConfigFile = Files.createDirectories(JdkFileBridge.toJdkPath(ProgramPaths.get().programDirectory.computerDirectory)).resolve("manager.ln13");
    }

    @Test
    void keyStoreFromManagerFileAndNoProxy() throws Exception {
        Path ks = Files.createTempFile("ks", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from a null stream initialises an empty key store so it can be stored to the
        // file.
        store.load(null, null);
        try (OutputStream out = Files.newOutputStream(ks)) {
            store.store(out, "pw=1;x".toCharArray());
        }
        // The password holds '=' and ';' to show that neither breaks parsing of the keyStore
        // value.
        Files.writeString(managerConfigFile, "keyStore=file=" + ks + ";password=pw=1;x\n");
        // Declares the use at run time so ServiceLoader is allowed to look up providers for this
        // module.
        SoftwareManagerConfigServiceTest.class.getModule().addUses(HttpClientConfigService.class);
        HttpClientConfigService service = ServiceLoader.load(HttpClientConfigService.class).findFirst().orElseThrow();
        assertInstanceOf(SoftwareManagerConfigService.class, service);
        assertEquals(ProxySettings.Type.NO_PROXY, service.getSwManagerProxySettings().type);
        TlsConfiguration tls = service.getTlsConfig();
        assertEquals(ks, JdkFileBridge.toJdkPath(tls.getUserKeyStore().orElseThrow()));
        assertEquals("pw=1;x", new String(tls.getKeyStorePasswordCallback().getPassword(tls.getUserKeyStore().get(), 1).orElseThrow().toCharArray()));
        // Without further trust setup, the trust callback answers false for a null chain with RSA.
        assertFalse(tls.getTrustCertificateCallback().isTrusted(null, "RSA"));
        // the HTTP client opens the key store with the password it gets from here
        Files.writeString(managerConfigFile, "keyStore=file=" + ks + ";password=pw\n");
        // The request fails at the key store, wrapped in KickStarterException with the client's
        // reason kept in the cause.
        KickStarterException e = assertThrows(KickStarterException.class, () -> NetworkUtil.newGetRequest(new URI("http://127.0.0.1:1/")).send());
        assertEquals(ClientException.Reason.WRONG_KEY_STORE_PASSWORD, ((ClientException) e.getCause()).getReason());
    }
}
