/*
 * Picks the highest installable release listed at the program's host. Only if that release is
 * newer than the installed one, it downloads and parses its program descriptor into an
 * UpdatePacket. The program supplies the host, the program id and the current release id, and
 * KickStarterAPI does all network and parsing work. newVersionAvailable stays UNKNOWN, so the
 * answer comes only from calling createUpdatePacket.
 */
package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.Program;
import com.calnolio.lnswmgr_core.data.ProgramDescriptorLocation;
import com.calnolio.lnswmgr_core.util.NewProgramDescriptor;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.SwReleaseId;

import java.io.IOException;
import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A legacy online update handler. It looks up the installable program descriptor locations at the host of the
 * {@link Program} and picks the newest one.
 */
public final class LegacyUpdateHandler implements UpdateHandler {

    private final Program program;

    public LegacyUpdateHandler(@NotNull Program program) {
        this.program = program;
    }

    @NotNull
    @Override
    public Optional<UpdatePacket> createUpdatePacket(@NotNull ProxySettings proxySettings)
            throws KickStarterException, IOException {
        SwReleaseId currentSwReleaseId = program.getSwReleaseInfo().swReleaseId;
        // Locations are sorted ascending by the release id parsed from their version string and
        // then reversed, so the first element is the highest release. An empty listing yields an
        // empty Optional.
        Optional<ProgramDescriptorLocation> newest = KickStarterAPI.readInstallableProgramDescriptorLocations(
                program.getHost(), proxySettings, program.getProgramID())
                .sorted(Comparator.comparing(location -> SwReleaseId.of(location.getVersion())))
                .reversed()
                .firstAsOptional();
        // Only a strictly newer release counts. With 2.0 installed, a newest of 2.1 is downloaded,
        // while a newest of 2.0 or 1.9 returns empty.
        if (newest.isPresent() && SwReleaseId.of(newest.get().getVersion()).compareTo(currentSwReleaseId) > 0) {
            FilePath newPDFile = KickStarterAPI.downloadPDFromLocation(program.getHost(), proxySettings,
                    program.getProgramID(), newest.get());
            ProgramDescriptor newProgramDescriptor = KickStarterAPI.createProgramDescriptorFromTempFile(newPDFile,
                    program.getProgramID(), newest.get().getVersion());
            return Optional.of(new UpdatePacket(program.getHost(),
                    new NewProgramDescriptor(newPDFile, newProgramDescriptor), proxySettings));
        } else {
            return Optional.empty();
        }
    }

    @NotNull
    @Override
    public NewVersionAvailable newVersionAvailable() {
        return NewVersionAvailable.UNKNOWN;
    }
}
