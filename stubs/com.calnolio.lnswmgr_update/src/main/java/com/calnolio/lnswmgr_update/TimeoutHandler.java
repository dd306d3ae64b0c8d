// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update;

/**
 * The connect timeout of network requests: the system property calnolio.connectTimeoutMs, read on
 * each call, default 10 seconds.
 */
public final class TimeoutHandler {

    private TimeoutHandler() {
    }

    public static TimeoutHandler get() {
        return new TimeoutHandler();
    }

    public long connectTimeoutInMs() {
        return Long.getLong("calnolio.connectTimeoutMs", 10_000L);
    }
}
