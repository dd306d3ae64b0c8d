// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamInfo;

/**
 * Service that defines beamable types; every definition comes from these providers.
 */
public interface ScottysAgent {

    long[] getManagedBeamIds();

    /**
     * @return the definition, or null if the id is not managed here
     */
    BeamableDef<?> load(long beamId);

    /**
     * @return the library number and the type number
     */
    static int[] splitBeamId(long beamId) {
        return new int[] {(int) (beamId >>> 32), (int) beamId};
    }

    static <T> BeamableDef<T> register(BeamInfo<T> beamInfo, String name) {
        return new BeamableDef<>(beamInfo, name);
    }
}
