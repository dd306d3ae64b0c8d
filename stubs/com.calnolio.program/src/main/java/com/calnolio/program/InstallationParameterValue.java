// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.calnolio.base.scotty.BeamInfo;

import java.util.Objects;

/**
 * The value given to one installation parameter, such as port=8080.
 */
public final class InstallationParameterValue {

    public static final BeamInfo<InstallationParameterValue> BEAM_INFO = BeamInfo.of(InstallationParameterValue.class, 2, 1);

    public final String name;
    public final String value;

    private InstallationParameterValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static InstallationParameterValue of(String name, String value) {
        return new InstallationParameterValue(name, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InstallationParameterValue that && Objects.equals(name, that.name)
                && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
