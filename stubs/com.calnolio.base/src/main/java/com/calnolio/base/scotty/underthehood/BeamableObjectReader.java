// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamInfo;

import java.io.IOException;

/**
 * Hands the stored fields of one object to its reading constructor.
 */
public final class BeamableObjectReader {

    private final ValueReader values;

    BeamableObjectReader(ValueReader values) {
        this.values = values;
    }

    public ValueReader position(String field) throws IOException {
        return values.at(field);
    }

    public <T> void validate(T object, BeamInfo<T> beamInfo) throws IOException {
        try {
            beamInfo.validate(object);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
