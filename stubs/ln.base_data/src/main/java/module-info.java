// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
module ln.base_data {
    exports ln.base_data;
    exports ln.base_data.exception;
    exports ln.base_data.i18n;
    exports ln.base_data.locale;
    exports ln.base_data.locale.dict;
    exports ln.base_data.num;
    exports ln.base_data.text;
    exports ln.base_encode;
}
