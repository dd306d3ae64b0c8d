/**
 * Needs the core library and the update server module.
 */
module com.calnolio.example {
    requires com.calnolio.lnswmgr_core;
    requires com.calnolio.stubs.updateserver;
}
