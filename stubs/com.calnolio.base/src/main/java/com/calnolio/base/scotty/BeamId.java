// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty;

/**
 * Identifies a beamable type: (library << 32) | type.
 */
public record BeamId(long value) {
}
