// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.scotty.BeamableObject;

/**
 * Defines the beamable types of this library.
 */
public final class BaseAgent implements ScottysAgent {

    @Override
    public long[] getManagedBeamIds() {
        return new long[] {BeamableObject.BEAM_INFO.beamId().value(), IList.BEAM_INFO.beamId().value(),
                ProxySettings.BEAM_INFO.beamId().value(), ProxySettings.Type.BEAM_INFO.beamId().value()};
    }

    @Override
    public BeamableDef<?> load(long beamId) {
        switch (ScottysAgent.splitBeamId(beamId)[1]) {
            case 1:
                return ScottysAgent.register(BeamableObject.BEAM_INFO, "BeamableObject");
            case 2:
                return ScottysAgent.register(IList.BEAM_INFO, "IList");
            case 3:
                return ScottysAgent.register(ProxySettings.BEAM_INFO, "ProxySettings")
                        .field(false, "type", ProxySettings.Type.BEAM_INFO.type)
                        .field(false, "host", Types.nullable(Types.STRING))
                        .field(false, "user", Types.nullable(Types.STRING))
                        .field(false, "password", Types.nullable(Types.STRING))
                        .field(false, "bypassLocalAddresses", Types.BOOLEAN)
                        .read(reader -> {
                            ValueReader values = reader.position("type");
                            return ProxySettings.of(values.readBeamable(ProxySettings.Type.class), values.readString(),
                                    values.readString(), values.readString(), values.readBoolean());
                        })
                        .write((settings, writer) -> writer.writeBeamable(settings.type).writeString(settings.host)
                                .writeString(settings.user).writeString(settings.password)
                                .writeBoolean(settings.bypassLocalAddresses));
            case 4:
                return ScottysAgent.register(ProxySettings.Type.BEAM_INFO, "ProxySettings.Type");
            default:
                return null;
        }
    }
}
