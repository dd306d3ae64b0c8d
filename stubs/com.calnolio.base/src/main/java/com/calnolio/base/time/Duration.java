// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.time;

/**
 * A span of whole seconds.
 */
public final class Duration {

    private final long seconds;

    private Duration(long seconds) {
        this.seconds = seconds;
    }

    public static Duration of(long seconds) {
        return new Duration(seconds);
    }

    public long toSeconds() {
        return seconds;
    }
}
