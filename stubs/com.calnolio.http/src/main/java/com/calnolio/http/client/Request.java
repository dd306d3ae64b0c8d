// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http.client;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.time.Duration;
import com.calnolio.file.FileSystemPath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.http.client.ClientException.Reason;
import com.calnolio.http.client.configuration.TlsConfiguration;
import com.calnolio.http.client.configuration.spi.HttpClientConfigService;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.channels.UnresolvedAddressException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A request, configured by the HttpClientConfigService provider: a request given no proxy uses the
 * provider's proxy settings, and TLS uses its key store and its trust callback.
 */
public final class Request {

    private final String method;
    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Duration timeout;
    private ProxySettings proxy;

    private Request(String method, URI uri) {
        this.method = method;
        this.uri = uri;
    }

    public static Request GET(URI uri) {
        return new Request("GET", uri);
    }

    public static Request PUT(URI uri) {
        return new Request("PUT", uri);
    }

    /**
     * The connect timeout; a zero timeout makes send() fail with INVALID_TIMEOUT.
     */
    public Request timeout(Duration timeout) {
        this.timeout = timeout;
        return this;
    }

    public Request proxy(ProxySettings proxy) {
        this.proxy = proxy;
        return this;
    }

    public Request header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * @return the response, or a failure with a ClientException
     * @throws ClientException if the request can't be sent at all
     */
    public CompletableFuture<Response> send() throws ClientException {
        if (timeout != null && timeout.toSeconds() <= 0) {
            throw new ClientException(Reason.INVALID_TIMEOUT, "timeout " + timeout.toSeconds() + " s", null);
        }
        Optional<HttpClientConfigService> config = ServiceLoader.load(HttpClientConfigService.class).findFirst();
        ProxySettings proxySettings = proxy != null ? proxy : config.map(HttpClientConfigService::getSwManagerProxySettings).orElse(null);
        HttpClient.Builder client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
        if (proxySettings != null && proxySettings.type == ProxySettings.Type.NO_PROXY) {
            client.proxy(HttpClient.Builder.NO_PROXY);
        }
        if (timeout != null) {
            client.connectTimeout(java.time.Duration.ofSeconds(timeout.toSeconds()));
        }
        if (config.isPresent()) {
            client.sslContext(sslContext(config.get().getTlsConfig()));
        }
        HttpRequest.Builder request;
        try {
            request = HttpRequest.newBuilder(uri).method(method, HttpRequest.BodyPublishers.noBody());
            headers.forEach(request::header);
        } catch (IllegalArgumentException e) {
            throw new ClientException(Reason.INVALID_URI, String.valueOf(uri), e);
        }
        return client.build().sendAsync(request.build(), HttpResponse.BodyHandlers.ofInputStream())
                .handle((response, failure) -> {
                    if (failure != null) {
                        throw new CompletionException(toClientException(failure));
                    }
                    return new Response(response);
                });
    }

    private ClientException toClientException(Throwable failure) {
        Throwable cause = failure instanceof CompletionException && failure.getCause() != null ? failure.getCause() : failure;
        Reason reason = Reason.REQUEST_FAILED;
        if (cause instanceof HttpTimeoutException) {
            reason = Reason.REQUEST_TIMEOUT;
        } else if (cause instanceof ConnectException) {
            reason = cause.getCause() instanceof UnresolvedAddressException ? Reason.UNRESOLVED_HOST : Reason.CONNECT_FAILED;
        } else if (cause instanceof SSLException) {
            reason = Reason.TLS_ERROR;
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof CertificateException) {
                    reason = Reason.CERTIFICATE_ERROR;
                }
            }
        } else if (cause instanceof InterruptedException) {
            reason = Reason.REQUEST_INTERRUPTED;
        }
        return new ClientException(reason, method + " " + uri, cause);
    }

    private static SSLContext sslContext(TlsConfiguration tls) throws ClientException {
        try {
            KeyManager[] keyManagers = null;
            Optional<FileSystemPath> keyStore = tls.getUserKeyStore();
            if (keyStore.isPresent()) {
                char[] password = tls.getKeyStorePasswordCallback().getPassword(keyStore.get(), 1)
                        .map(Password::toCharArray).orElse(new char[0]);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(KeyStore.getInstance(JdkFileBridge.toJdkPath(keyStore.get()).toFile(), password), password);
                keyManagers = keyManagerFactory.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, new TrustManager[] {trustManager(tls.getTrustCertificateCallback())}, null);
            return context;
        } catch (IOException e) {
            Reason reason = e.getCause() instanceof UnrecoverableKeyException ? Reason.WRONG_KEY_STORE_PASSWORD : Reason.KEY_STORE_ERROR;
            throw new ClientException(reason, "key store " + tls.getUserKeyStore().orElse(null), e);
        } catch (GeneralSecurityException e) {
            throw new ClientException(Reason.KEY_STORE_ERROR, "key store " + tls.getUserKeyStore().orElse(null), e);
        }
    }

    /**
     * The JDK's trust, and the callback for server certificates the JDK doesn't trust.
     */
    private static TrustManager trustManager(TlsConfiguration.TrustCertificateCallback callback) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509ExtendedTrustManager jdk = (X509ExtendedTrustManager) factory.getTrustManagers()[0];
        return new X509ExtendedTrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                try {
                    jdk.checkServerTrusted(chain, authType, engine);
                } catch (CertificateException e) {
                    if (!callback.isTrusted(chain[0], authType)) {
                        throw e;
                    }
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                checkServerTrusted(chain, authType, (SSLEngine) null);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                checkServerTrusted(chain, authType, (SSLEngine) null);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                jdk.checkClientTrusted(chain, authType, engine);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                jdk.checkClientTrusted(chain, authType, socket);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jdk.checkClientTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return jdk.getAcceptedIssuers();
            }
        };
    }
}
