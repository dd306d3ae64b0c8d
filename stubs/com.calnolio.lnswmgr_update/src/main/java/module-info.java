// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
module com.calnolio.lnswmgr_update {
    requires transitive com.calnolio.file;
    requires com.calnolio.program;

    exports com.calnolio.lnswmgr_update;
    exports com.calnolio.lnswmgr_update.executor;
    exports com.calnolio.lnswmgr_update.progress;
    exports com.calnolio.lnswmgr_update.util;
}
