package com.calnolio.lnswmgr_core.update;

import com.calnolio.lnswmgr_core.KickStarterException;

/**
 * An extra configurable handler for before and after updating of a program.
 */
public interface ProgramDuringUpdateHandler {

    /**
     * A program descriptor handler with no actions.
     */
    ProgramDuringUpdateHandler EMPTY = new ProgramDuringUpdateHandler() {};

    /**
     * Called before actually updating the software of a program.
     * @return false if the update should be stopped
     */
    default boolean preUpdate() throws KickStarterException {
        // do nothing
        return true;
    }

    /**
     * Called after updating the software of a program.
     */
    default void postUpdate() throws KickStarterException {
        // do nothing
    }
}
