// Stand-in for the update server.
module com.calnolio.stubs.updateserver {
    requires com.calnolio.program;
    requires com.fasterxml.jackson.databind;
    requires jdk.httpserver;

    exports com.calnolio.stubs.updateserver;
}
