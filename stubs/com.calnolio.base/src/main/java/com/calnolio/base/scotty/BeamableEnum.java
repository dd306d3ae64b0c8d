// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty;

/**
 * An enum that is beamed by its constant's name.
 */
public interface BeamableEnum {
}
