// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

/**
 * Identifies an installation in the context of the system.
 */
public record InstallationId(String value) {

    public static InstallationId of(String value) {
        return new InstallationId(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
