// Stand-in for the maker's com.calnolio.http library, on the JDK's java.net.http client: only what lnswmgr_core calls.
package com.calnolio.http.client.configuration.spi;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.http.client.configuration.TlsConfiguration;

/**
 * Service that configures every request of the application: its proxy and TLS settings.
 */
public interface HttpClientConfigService {

    ProxySettings getSwManagerProxySettings();

    TlsConfiguration getTlsConfig();
}
