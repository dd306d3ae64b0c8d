// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update;

/**
 * The state of an OS service; pid is -1 or 0 when there is no process.
 */
public record ServiceStatus(String serviceName, boolean installed, ServiceState state, int pid) {

    public boolean isInstalled() {
        return installed;
    }
}
