// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.scotty.underthehood.ValueReader;

/**
 * Defines the beamable types of this library.
 */
public final class ProgramAgent implements ScottysAgent {

    @Override
    public long[] getManagedBeamIds() {
        return new long[] {InstallationParameterValue.BEAM_INFO.beamId().value()};
    }

    @Override
    public BeamableDef<?> load(long beamId) {
        if (beamId != InstallationParameterValue.BEAM_INFO.beamId().value()) {
            return null;
        }
        return ScottysAgent.register(InstallationParameterValue.BEAM_INFO, "InstallationParameterValue")
                .field(false, "name", Types.STRING)
                .field(false, "value", Types.nullable(Types.STRING))
                .read(reader -> {
                    ValueReader values = reader.position("name");
                    return InstallationParameterValue.of(values.readString(), values.readString());
                })
                .write((parameter, writer) -> writer.writeString(parameter.name).writeString(parameter.value));
    }
}
