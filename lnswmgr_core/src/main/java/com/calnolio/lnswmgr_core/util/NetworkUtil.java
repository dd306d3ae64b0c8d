/*
 * Builds GET and PUT requests with the configured connect timeout and turns their outcome into an
 * open Response, an IOException or a KickStarterException. Callers chain proxy, header and onError
 * on the RequestBuilder, then call send. Error statuses are converted through the error handler,
 * proxy authentication failures get a fixed user message, and asynchronous failures are unwrapped.
 * LNStore lists the known store endpoints.
 */
package com.calnolio.lnswmgr_core.util;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.base.time.Duration;
import com.calnolio.http.HttpStatus;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.http.client.Response;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_update.TimeoutHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public final class NetworkUtil {

    private NetworkUtil() {
        throw new UnsupportedOperationException("snh");
    }

    @NotNull
    public static RequestBuilder newGetRequest(@NotNull URI url) {
        return new RequestBuilder(Request.GET(url));
    }

    @NotNull
    public static RequestBuilder newPutRequest(@NotNull URI url) {
        return new RequestBuilder(Request.PUT(url));
    }

    public enum LNStore {
        DEFAULT(UIText.DE("Example.Store"), "https://store.example/");

        private final URL url;
        private final UIText description;

        LNStore(UIText description, String urlString) {
            this.description = description;
            // Each constant parses its URL when the enum is initialised; a malformed string
            // surfaces as IllegalArgumentException at class load.
            try {
                this.url = new URL(urlString);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public URL getUrl() {
            return url;
        }

        public UIText getDescription() {
            return description;
        }
    }

    public static final class RequestBuilder {

        @NotNull
        private final Request request;

        @NotNull
        private Function<Response, Exception> errorHandler = response -> new IOException("Status code " + response.status());

        private RequestBuilder(@NotNull Request request) {
            // The timeout is set in whole seconds: 2500 ms rounds to 3 s, and 400 ms rounds to 0
            // s.
            this.request = request.timeout(Duration.of(Math.round(TimeoutHandler.get().connectTimeoutInMs() / 1000.0)));
        }

        public RequestBuilder proxy(@NotNull ProxySettings proxy) {
            request.proxy(proxy);
            return this;
        }

        public RequestBuilder onError(@NotNull Function<Response, Exception> handler) {
            this.errorHandler = handler;
            return this;
        }

        public RequestBuilder header(@NotNull String name, @NotNull String value) {
            request.header(name, value);
            return this;
        }

        @NotNull
        public Response send() throws IOException, InterruptedException, KickStarterException {
            try {
                Response response = request.send().get();
                // Checked before the generic error branch, so a 407 gets its own user-facing
                // KickStarterException instead of going through errorHandler.
                if (response.status() == HttpStatus.PROXY_UNAUTHORIZED) {
                    response.close(); // dangling resources
                    IOException cause = new IOException("Proxy authentication failed! Authentication method: "
                            + response.httpHeader().firstValue("proxy-authenticate").orElse(null));
                    throw new KickStarterException(
                            UIText.DE("Die Anmeldung am Proxy-Server ist fehlgeschlagen! Bitte wenden Sie sich an Ihren " +
                                    "Systemadministrator!"), cause);
                }
                if (response.status().isError()) {
                    // The handler sees the still-open response, for instance to read its body.
                    // rethrowFailure always throws, so the response is closed here and never
                    // returned.
                    try (response) {
                        rethrowFailure(errorHandler.apply(response));
                    }
                }
                return response;
            } catch (ClientException e) {
                throw KickStarterException.fromClientException(e);
            } catch (ExecutionException e) {
                // The future's failure cause is rethrown with the same mapping used for handler
                // results.
                rethrowFailure(e.getCause());
                throw new ShouldNeverHappenException("unreachable");
            }
        }

        /**
         * Always throws. IOException and KickStarterException pass through unchanged,
         * ClientException is converted, and anything else, such as a RuntimeException from a
         * handler, is wrapped in an IOException.
         */
        private void rethrowFailure(@NotNull Throwable t) throws IOException, KickStarterException {
            if (t instanceof IOException ex) {
                throw ex;
            }
            if (t instanceof KickStarterException ex) {
                throw ex;
            }
            if (t instanceof ClientException ex) {
                throw KickStarterException.fromClientException(ex);
            }
            throw new IOException(t);
        }
    }
}
