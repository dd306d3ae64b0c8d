// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http.client;

import com.calnolio.base.io.InTunnel;
import com.calnolio.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpHeaders;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;

/**
 * A response whose body is read once, as a stream; close it when done.
 */
public final class Response implements AutoCloseable {

    private final HttpResponse<InputStream> response;

    Response(HttpResponse<InputStream> response) {
        this.response = response;
    }

    public HttpStatus status() {
        return HttpStatus.valueOf(response.statusCode());
    }

    public HttpHeaders httpHeader() {
        return response.headers();
    }

    public InTunnel body() {
        return new InTunnel(response.body());
    }

    public String bodyAsString(Charset charset) throws IOException {
        return new String(response.body().readAllBytes(), charset);
    }

    /**
     * The URI that answered, after any redirect.
     */
    public URI uri() {
        return response.uri();
    }

    @Override
    public void close() throws IOException {
        response.body().close();
    }
}
