// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http.client.configuration;

import com.calnolio.base.crypto.Password;
import com.calnolio.file.FileSystemPath;

import java.security.cert.X509Certificate;
import java.util.Optional;

/**
 * The client's key store, and what to do with server certificates the JDK doesn't trust.
 */
public interface TlsConfiguration {

    @FunctionalInterface
    interface TrustCertificateCallback {
        boolean isTrusted(X509Certificate certificate, String authType);
    }

    @FunctionalInterface
    interface KeyStorePasswordCallback {
        /**
         * @param tries how often the key store was tried, from 1
         */
        Optional<Password> getPassword(FileSystemPath keyStore, int tries);
    }

    Optional<FileSystemPath> getUserKeyStore();

    TrustCertificateCallback getTrustCertificateCallback();

    KeyStorePasswordCallback getKeyStorePasswordCallback();
}
