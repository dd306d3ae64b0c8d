// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update;

public enum ServiceState {
    UNKNOWN, STOPPED, START_PENDING, STOP_PENDING, RUNNING;

    /**
     * From systemd's ActiveState.
     */
    public static ServiceState fromLinuxState(String activeState) {
        switch (activeState) {
            case "active":
            case "reloading":
                return RUNNING;
            case "inactive":
            case "failed":
                return STOPPED;
            case "activating":
                return START_PENDING;
            case "deactivating":
                return STOP_PENDING;
            default:
                return UNKNOWN;
        }
    }

    /**
     * From the state number of the Windows service manager (1 stopped to 4 running).
     */
    public static ServiceState fromWindowsState(int state) {
        switch (state) {
            case 1:
                return STOPPED;
            case 2:
                return START_PENDING;
            case 3:
                return STOP_PENDING;
            case 4:
                return RUNNING;
            default:
                return UNKNOWN;
        }
    }
}
