/*
 * Wraps a program descriptor supplied up front, so no lookup happens. Every call to
 * createUpdatePacket returns a packet with the given server and descriptor, and
 * newVersionAvailable always answers YES. Its ProgramDuringUpdateHandler is handed out for the
 * pre- and post-update hooks. After the descriptor is stored, postProcessProgramDescriptor renames
 * its containing directory after the new release id.
 */
package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.util.NewProgramDescriptor;
import com.calnolio.program.ProgramDescriptor;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * An offline update handler. Direct means the new program descriptor is given directly to this update handler.
 */
public final class OfflineDirectUpdateHandler implements UpdateHandler {

    private final ProgramDuringUpdateHandler programHandler;
    private final URL updateServer;
    private final NewProgramDescriptor newProgramDescriptor;

    public OfflineDirectUpdateHandler(@NotNull ProgramDuringUpdateHandler programHandler, @NotNull URL updateServer,
                                      @NotNull NewProgramDescriptor newProgramDescriptor) {
        this.programHandler = programHandler;
        this.updateServer = updateServer;
        this.newProgramDescriptor = newProgramDescriptor;
    }

    @NotNull
    @Override
    public ProgramDuringUpdateHandler programHandler() {
        return programHandler;
    }

    @NotNull
    @Override
    public Optional<UpdatePacket> createUpdatePacket(@NotNull ProxySettings proxySettings) {
        // Never empty; the proxy settings passed to this call are the only per-call input.
        return Optional.of(new UpdatePacket(updateServer, newProgramDescriptor, proxySettings));
    }

    @NotNull
    @Override
    public NewVersionAvailable newVersionAvailable() {
        return NewVersionAvailable.YES;
    }

    /**
     * Moves the directory of the program descriptor to a sibling directory named after the new release id.
     */
    @NotNull
    @Override
    public FilePath postProcessProgramDescriptor(@NotNull FilePath newProgramDescriptorLocation,
                                                 @NotNull ProgramDescriptor newProgramDescriptor) throws IOException {
        // The descriptor file's parent directory is moved as a whole, so files next to the
        // descriptor move with it. For .../tmpdir/pd.xml with release id 3.1, the result is the
        // absolute path .../3.1/pd.xml. Files.move without options fails if the target directory
        // already exists.
        Path newPDDir = JdkFileBridge.toJdkPath(newProgramDescriptorLocation.parent());
        return FilePath.of(Files.move(newPDDir, newPDDir.getParent()
                    .resolve(newProgramDescriptor.swReleaseInfo.swReleaseId.toString()))
                .resolve(newProgramDescriptorLocation.name())
                .toAbsolutePath()
                .toString());
    }
}
