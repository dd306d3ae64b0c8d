// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
module com.calnolio.base {
    requires com.fasterxml.jackson.databind;

    exports com.calnolio.base.collection.iterate;
    exports com.calnolio.base.collection.list;
    exports com.calnolio.base.collection.set;
    exports com.calnolio.base.crypto;
    exports com.calnolio.base.io;
    exports com.calnolio.base.misc;
    exports com.calnolio.base.scotty;
    exports com.calnolio.base.scotty.underthehood;
    exports com.calnolio.base.sugar;
    exports com.calnolio.base.superjava;
    exports com.calnolio.base.time;

    uses com.calnolio.base.scotty.underthehood.ScottysAgent;
    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.base.scotty.underthehood.BaseAgent;
}
