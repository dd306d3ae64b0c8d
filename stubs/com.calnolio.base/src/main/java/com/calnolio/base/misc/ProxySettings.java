// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.misc;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;

import java.util.Objects;

/**
 * How connections reach the internet.
 */
public final class ProxySettings {

    public static final BeamInfo<ProxySettings> BEAM_INFO = BeamInfo.of(ProxySettings.class, 1, 3);

    public enum Type implements BeamableEnum {
        NO_PROXY;

        public static final BeamInfo<Type> BEAM_INFO = BeamInfo.ofEnum(Type.class, 1, 4);
    }

    public final Type type;
    /**
     * "server:port", or null.
     */
    public final String host;
    public final String user;
    public final String password;
    public final boolean bypassLocalAddresses;

    private ProxySettings(Type type, String host, String user, String password, boolean bypassLocalAddresses) {
        this.type = Objects.requireNonNull(type);
        this.host = host;
        this.user = user;
        this.password = password;
        this.bypassLocalAddresses = bypassLocalAddresses;
    }

    public static ProxySettings of(Type type, String host, String user, String password) {
        return of(type, host, user, password, true);
    }

    public static ProxySettings of(Type type, String host, String user, String password, boolean bypassLocalAddresses) {
        return new ProxySettings(type, host, user, password, bypassLocalAddresses);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProxySettings that && type == that.type && Objects.equals(host, that.host)
                && Objects.equals(user, that.user) && Objects.equals(password, that.password)
                && bypassLocalAddresses == that.bypassLocalAddresses;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, host, user, password, bypassLocalAddresses);
    }
}
