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

/**
 * Utility class for http/network related stuff.
 */
public final class NetworkUtil {

    /**
     * Static helpers only; creating an instance always fails.
     */
    private NetworkUtil() {
        throw new UnsupportedOperationException("snh");
    }

    /**
     * This enum represents the online stores.
     */
    public enum LNStore {
        DEFAULT(UIText.DE("Example.Store"), "https://store.example/");


        private final URL url;
        private final UIText description;


        LNStore(UIText description, String url) {
            this.description = description;
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                // A bad constant URL fails when the enum class initialises.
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
        @NotNull private final Request request;
        /**
         * Used unless onError replaces it; it turns any error status into an IOException.
         */
        @NotNull private Function<Response, Exception> errorHandler =
            response -> new IOException("Status code " + response.status());

        private RequestBuilder(@NotNull Request request) {
            // The connect timeout in milliseconds is rounded to whole seconds. For example, 2500
            // ms becomes 3 and 400 ms becomes 0.
            this.request = request.timeout(Duration.of(Math.round(TimeoutHandler.get().connectTimeoutInMs() / 1000d)));
        }

        public RequestBuilder proxy(@NotNull ProxySettings proxySettings) {
            this.request.proxy(proxySettings);
            return this;
        }

        public RequestBuilder onError(@NotNull Function<Response, Exception> errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public RequestBuilder header(@NotNull String header, @NotNull String value) {
            this.request.header(header, value);
            return this;
        }

        @NotNull
        public Response send() throws IOException, InterruptedException, KickStarterException {
            try {
                Response response = this.request.send().get();
                // Status 407 is checked before the general error check. This gives the user the
                // proxy-specific message, and the custom error handler is never consulted for it.
                if (response.status() == HttpStatus.PROXY_UNAUTHORIZED) {
                    response.close();
                    throw new KickStarterException(UIText.DE("Die Anmeldung am Proxy-Server ist fehlgeschlagen! Bitte wenden Sie sich an Ihren Systemadministrator!"),
                        new IOException("Proxy authentication failed! Authentication method: " + response.httpHeader().firstValue("proxy-authenticate").orElse(null)));
                }

                if (response.status().isError()) {
                    // The handler reads the response inside the block, and try-with-resources
                    // closes it before the handler's exception leaves.
                    try (Response errResponse = response) {
                        throwIfError(this.errorHandler.apply(response));
                    }
                }

                return response;
            } catch (ClientException e) {
                throw KickStarterException.fromClientException(e);
            } catch (ExecutionException e) {
                // Unwraps the failure from the future so callers see the real cause, not
                // ExecutionException.
                throwIfError(e.getCause());
            }
            // throwIfError always throws, but Java flow analysis cannot tell, so the method needs
            // this terminating statement.
            throw new ShouldNeverHappenException("unreachable");
        }

        /**
         * Always throws. IOException and KickStarterException pass through unchanged,
         * ClientException is converted, and anything else is wrapped in an IOException.
         */
        private void throwIfError(@NotNull Throwable error) throws IOException, KickStarterException {
            if (error instanceof IOException) throw (IOException) error;
            if (error instanceof KickStarterException) throw (KickStarterException) error;
            if (error instanceof ClientException) throw KickStarterException.fromClientException((ClientException) error);
            throw new IOException(error);
        }
    }

    @NotNull
    public static RequestBuilder newGetRequest(@NotNull URI uri) {
        return new RequestBuilder(Request.GET(uri));
    }

    @NotNull
    public static  RequestBuilder newPutRequest(@NotNull URI uri) {
        return new RequestBuilder(Request.POST(uri));
    }
}
