// Stand-in for the maker's ln.base_lang library: lnswmgr_core requires it but uses nothing from it.
module ln.base_lang {}
