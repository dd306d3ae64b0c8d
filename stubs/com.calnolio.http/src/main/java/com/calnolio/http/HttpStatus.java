// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP status code; there is one instance per code, so statuses compare with ==.
 */
public final class HttpStatus {

    private static final Map<Integer, HttpStatus> STATUSES = new ConcurrentHashMap<>();

    public static final HttpStatus OK = valueOf(200);
    public static final HttpStatus PROXY_UNAUTHORIZED = valueOf(407);

    private final int code;

    private HttpStatus(int code) {
        this.code = code;
    }

    public static HttpStatus valueOf(int code) {
        return STATUSES.computeIfAbsent(code, HttpStatus::new);
    }

    public boolean isError() {
        return code >= 400;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
