// Stand-in for the maker's ln.xml library: only what lnswmgr_core calls.
module ln.xml {
    requires java.xml;
    exports ln.xml;
}
