// Stand-in for the maker's ln.base_util library: only what lnswmgr_core calls.
module ln.base_util {
    exports ln.base_util;
}
