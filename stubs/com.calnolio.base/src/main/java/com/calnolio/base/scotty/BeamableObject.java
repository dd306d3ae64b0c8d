// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty;

import com.calnolio.base.scotty.underthehood.BeamableObjectReader;

import java.io.IOException;

/**
 * Base of the objects that are beamed through the definitions of the ScottysAgent providers.
 */
public abstract class BeamableObject {

    public static final BeamInfo<BeamableObject> BEAM_INFO = BeamInfo.of(BeamableObject.class, 1, 1);

    protected BeamableObject() {
    }

    protected BeamableObject(BeamableObjectReader reader) throws IOException {
    }
}
