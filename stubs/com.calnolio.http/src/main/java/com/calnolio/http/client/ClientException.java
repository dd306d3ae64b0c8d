// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http.client;

/**
 * A request that got no response, with the reason why.
 */
public class ClientException extends Exception {

    public enum Reason {
        REQUEST_FAILED, REQUEST_TIMEOUT, REQUEST_INTERRUPTED, UNRESOLVED_HOST, CONNECT_FAILED, AUTHENTICATION_FAILED,
        PROXY_AUTHENTICATION_FAILED, INVALID_TIMEOUT, INVALID_URI, KEY_STORE_ERROR, CERTIFICATE_ERROR, TLS_ERROR,
        WRONG_KEY_STORE_PASSWORD
    }

    private final Reason reason;

    public ClientException(Reason reason, String message, Throwable cause) {
        super(reason + ": " + message, cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
