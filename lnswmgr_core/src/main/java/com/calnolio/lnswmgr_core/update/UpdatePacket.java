/*
 * Immutable holder of what an update needs: the server to fetch from, the new descriptor with its
 * temp file, and the proxy settings to use.
 */
package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.lnswmgr_core.util.NewProgramDescriptor;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * A new program descriptor and its location.
 */
public final class UpdatePacket {

    public final URL updateServer;
    public final NewProgramDescriptor newProgramDescriptor;
    public final ProxySettings proxySettings;

    /**
     * Package-private, so only handlers in this package create packets.
     */
    UpdatePacket(@NotNull URL updateServer, @NotNull NewProgramDescriptor newProgramDescriptor,
                 @NotNull ProxySettings proxySettings) {
        this.updateServer = updateServer;
        this.newProgramDescriptor = newProgramDescriptor;
        this.proxySettings = proxySettings;
    }
}
