/*
 * Supplies the software manager's HTTP client configuration: no proxy, plus TLS settings whose key
 * store path and password come from the keyStore property of the manager config file. That
 * property holds key=value pairs separated by semicolons, and readKeyStoreProperty picks out one
 * pair's value by its key. The TLS getters and callbacks read the property again on every call.
 */
package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.sugar.CheckedIllegalArgumentException;
import com.calnolio.file.FileSystemPath;
import com.calnolio.http.client.configuration.TlsConfiguration;
import com.calnolio.http.client.configuration.spi.HttpClientConfigService;

import java.io.IOException;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class SoftwareManagerConfigService implements HttpClientConfigService {
    private static final String KEY_STORE_PROPERTY = "keyStore";
    private static final String FILE_KEY = "file";
    private static final String PASSWORD_KEY = "password";
    private static final Logger LOGGER = LogManager.getLogger(SoftwareManagerConfigService.class);

    @NotNull
    private final TlsConfiguration tlsConfiguration;

    public SoftwareManagerConfigService() {
        this.tlsConfiguration = new ManagerTlsConfiguration();
    }

    @NotNull
    @Override public ProxySettings getSwManagerProxySettings() {
        return ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null);
    }

    @NotNull
    @Override public TlsConfiguration getTlsConfig() {
        return this.tlsConfiguration;
    }


    private static final class ManagerTlsConfiguration implements TlsConfiguration {
        @NotNull
        @Override public Optional<FileSystemPath> getUserKeyStore() {
            return readKeyStorePath();
        }

        /**
         * Answers false for every certificate and string it is given.
         */
        private static final TrustCertificateCallback TRUST_NOTHING = (x509Certificate, s) -> false;
        @NotNull
        @Override public TrustCertificateCallback getTrustCertificateCallback() {
            return TRUST_NOTHING;
        }

        @NotNull
        @Override public KeyStorePasswordCallback getKeyStorePasswordCallback() {
            // The path and tries arguments are ignored, so every retry gets the same configured
            // password.
            return (path, tries) -> readKeyStorePassword();
        }
    }

    @NotNull
    private static Optional<String> readKeyStoreProperty(@NotNull String property) {
        try {
            // The config file property read is always keyStore, and the argument only selects the
            // inner key.
            return ManagerConfigFile.readProperty(SoftwareManagerConfigService.KEY_STORE_PROPERTY).map(prop -> {
                // With a limit of 2, "file=a.jks;password=x;y" gives ["file=a.jks",
                // "password=x;y"], so only the first two pairs are searched and the second value
                // keeps any later semicolons.
                String[] keyStoreProps = prop.split(";", 2);
                for (String keyValue : keyStoreProps) {
                    // The limit of 2 lets a value itself contain '='.
                    String[] split = keyValue.split("=", 2);
                    if (split[0].trim().equals(property)) {
                        return split[1].trim();
                    }
                }
                // Returning null from map gives an empty Optional, so the key counts as absent.
                return null;
            });
        } catch (IOException e) {
            // A read failure is logged and treated like a missing setting.
            LOGGER.fatal(e);
            return Optional.empty();
        }
    }

    @NotNull
    public static Optional<FileSystemPath> readKeyStorePath() {
        return readKeyStoreProperty(FILE_KEY).map(keyStoreFilePath -> {
            try {
                return FileSystemPath.tryOf(keyStoreFilePath);
            } catch (CheckedIllegalArgumentException e) {
                LOGGER.fatal(e);
                // An unparsable path gives an empty Optional, so getUserKeyStore reports no key
                // store.
                return null;
            }
        });
    }

    @NotNull
    public static Optional<Password> readKeyStorePassword() {
        return readKeyStoreProperty(PASSWORD_KEY).map(keyStorePassword -> Password.of(keyStorePassword.toCharArray()));
    }


}
