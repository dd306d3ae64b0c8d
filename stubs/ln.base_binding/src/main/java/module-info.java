// Stand-in for the maker's ln.base_binding library: only what lnswmgr_core calls.
module ln.base_binding {
    exports ln.base_binding.bool;
    exports ln.base_binding.notnull;
}
