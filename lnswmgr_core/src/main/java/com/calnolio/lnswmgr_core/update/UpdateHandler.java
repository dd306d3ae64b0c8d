package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.program.ProgramDescriptor;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A handler to find and create a NewProgramDescriptor that contains data for updating a program.
 */
public interface UpdateHandler {

    /**
     * Returns an UpdatePacket if a new program descriptor exists or empty.
     *
     * @throws KickStarterException in case of problems
     */
    @NotNull
    Optional<UpdatePacket> createUpdatePacket(@NotNull ProxySettings proxySettings)
            throws KickStarterException, IOException, URISyntaxException;

    /**
     * Returns an extra handler for the specific before/after update process handling.
     *
     * @return a product specific update lifecycle handler.
     */
    @NotNull
    default ProgramDuringUpdateHandler programHandler() {
        // Handlers that need no pre- or post-update steps inherit this no-op handler, whose
        // preUpdate always lets the update go ahead.
        return ProgramDuringUpdateHandler.EMPTY;
    }

    /**
     * @return YES if a new version exists. NO if there is no new version. UNKNOWN if it is not specified.
     */
    @NotNull
    UpdateHandler.NewVersionAvailable newVersionAvailable();

    /**
     * A three-valued result of newVersionAvailable()
     */
    enum NewVersionAvailable {
        /**
         * UNKNOWN means the caller has to call createUpdatePacket to find out. An empty result
         * from it then means there is no newer version.
         */
        UNKNOWN, YES, NO
    }

    /**
     * Post-processes the new program descriptor file. By default the given location is returned unchanged.
     *
     * @param newProgramDescriptorLocation the new program descriptor location
     * @param newProgramDescriptor         the new program descriptor
     * @return the final location of the new program descriptor
     * @throws IOException if an I/O error occurs
     */
    @NotNull
    default FilePath postProcessProgramDescriptor(@NotNull FilePath newProgramDescriptorLocation,
                                                  @NotNull ProgramDescriptor newProgramDescriptor) throws IOException {
        // Identity by default, so handlers that leave the file where it was downloaded need not
        // override this.
        return newProgramDescriptorLocation;
    }
}
