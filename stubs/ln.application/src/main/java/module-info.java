// Stand-in for the maker's ln.application library: lnswmgr_core requires it but uses nothing from it.
module ln.application {}
