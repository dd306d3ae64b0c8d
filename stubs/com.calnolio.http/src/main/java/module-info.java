// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
module com.calnolio.http {
    requires transitive com.calnolio.base;
    requires transitive com.calnolio.file;
    requires transitive java.net.http;

    exports com.calnolio.http;
    exports com.calnolio.http.client;
    exports com.calnolio.http.client.configuration;
    exports com.calnolio.http.client.configuration.spi;

    uses com.calnolio.http.client.configuration.spi.HttpClientConfigService;
}
