// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update.progress;

public enum ProgressStep {
    CHECK_PROGRAM_UPDATE, DOWNLOAD_PROGRAM_UPDATE, UPDATE_PROGRAM,
    CHECK_JDK, DOWNLOAD_JDK, INSTALL_JDK,
    CHECK_SWM, DOWNLOAD_SWM, INSTALL_SWM, INSTALL_JDK_AND_SWM,
    DOWNLOAD_PROGRAM_FILES, INSTALL_PROGRAM_FILES, INSTALL_SERVICE, UNINSTALL_PROGRAM, START_PROGRAM, START_SERVICE
}
