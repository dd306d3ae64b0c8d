// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
module com.calnolio.file {
    requires transitive com.calnolio.base;

    exports com.calnolio.file;
}
