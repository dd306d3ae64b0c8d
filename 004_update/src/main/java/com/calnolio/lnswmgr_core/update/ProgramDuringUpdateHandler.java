package com.calnolio.lnswmgr_core.update;

import com.calnolio.lnswmgr_core.KickStarterException;

/**
 * Use this to perform some operation during the program process
 * 
 * If no operation are needed, use the empty variant
 */
public interface ProgramDuringUpdateHandler {

    /**
     * Default does no work and always returns true.
     */
    default boolean preUpdate() throws KickStarterException {
        return true;
    }

    default void postUpdate() throws KickStarterException {
    }

    /**
     * Relies entirely on the defaults: preUpdate returns true and postUpdate does nothing.
     */
    public static ProgramDuringUpdateHandler EMPTY = new ProgramDuringUpdateHandler() {
    };
}
