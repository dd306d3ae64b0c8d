/*
 * Asks the program's online REST route for a descriptor newer than the installed release. When one
 * is offered, it stores the response body in a temp file, parses it and packages it with a server
 * host taken from the response URI. The response is closed by try-with-resources on every path,
 * including after the body has been copied. newVersionAvailable stays UNKNOWN; the decision is
 * made only inside createUpdatePacket.
 */
package com.calnolio.lnswmgr_core.update;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileTunnels;
import com.calnolio.file.ShallCreateFileCallback;
import com.calnolio.http.client.Response;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.Program;
import com.calnolio.lnswmgr_core.ProgramAPI;
import com.calnolio.lnswmgr_core.util.NewProgramDescriptor;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.SwReleaseId;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * An online update handler. It downloads the new program descriptor from the online program REST route.
 */
public final class OnlineUpdateHandler implements UpdateHandler {

    private final ProgramAPI programApi;

    public OnlineUpdateHandler(@NotNull ProgramAPI programApi) {
        this.programApi = programApi;
    }

    @NotNull
    @Override
    public Optional<UpdatePacket> createUpdatePacket(@NotNull ProxySettings proxySettings)
            throws KickStarterException, IOException, URISyntaxException {
        SwReleaseId currentSwReleaseId = programApi.getSwReleaseInfo().swReleaseId;
        try (Response response = KickStarterAPI.downloadOnlineProgram(programApi.getOnlineProgramRestRoute(),
                currentSwReleaseId, proxySettings)) {
            // KickStarterAPI decides from the response and the current release id. Otherwise
            // nothing is written and an empty Optional is returned.
            if (KickStarterAPI.isUpdatePossible(response, currentSwReleaseId)) {
                FilePath newPDFile = PathsUtil.getSoftwareManagerTempDir().createTempFile("$new", "");
                // The body must be fully copied to the file before it is parsed and before the
                // response is closed at the end of the try block.
                response.body().transferRemaining(FileTunnels.update(newPDFile,
                        ShallCreateFileCallback.CREATE));
                // The update server is derived from the response URI rather than from the
                // configured REST route.
                URL newProgramServer = new URL(Program.createHostString(response.uri()));
                ProgramDescriptor newPD = KickStarterAPI.createProgramDescriptorFromTempFile(newPDFile, response);
                return Optional.of(new UpdatePacket(newProgramServer, new NewProgramDescriptor(newPDFile, newPD),
                        proxySettings));
            } else {
                return Optional.empty();
            }
        }
    }

    @NotNull
    @Override
    public UpdateHandler.NewVersionAvailable newVersionAvailable() {
        return NewVersionAvailable.UNKNOWN;
    }
}
