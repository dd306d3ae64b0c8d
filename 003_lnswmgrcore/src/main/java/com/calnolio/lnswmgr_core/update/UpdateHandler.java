package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.program.ProgramDescriptor;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface UpdateHandler {

    @NotNull
    default ProgramDuringUpdateHandler programHandler() {
        return ProgramDuringUpdateHandler.EMPTY;
    }

    @NotNull
    Optional<UpdatePacket> createUpdatePacket(@NotNull ProxySettings proxy) throws KickStarterException, IOException, URISyntaxException;

    @NotNull
    NewVersionAvailable newVersionAvailable();

    @NotNull
    default FilePath postProcessProgramDescriptor(@NotNull FilePath descriptor, @NotNull ProgramDescriptor programDescriptor) throws IOException {
        return descriptor;
    }

    /**
     * UNKNOWN is a separate state, not the same as NO.
     */
    enum NewVersionAvailable {
        UNKNOWN, YES, NO
    }

}
