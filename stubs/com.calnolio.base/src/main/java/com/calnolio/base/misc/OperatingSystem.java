// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.misc;

import java.util.Locale;

public enum OperatingSystem {
    WINDOWS, LINUX, OTHER;

    /**
     * Read from os.name on each call.
     */
    public static OperatingSystem get() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.startsWith("windows")) {
            return WINDOWS;
        }
        return name.startsWith("linux") ? LINUX : OTHER;
    }
}
