/*
 * Static entry points for finding, downloading and checking program descriptors and for choosing
 * install directories. Listing delegates to UpdateServerHelper and directory choice to
 * KickStarterAPIUtils. A descriptor is downloaded to a temp file and then checked with
 * createProgramDescriptorFromTempFile against the expected id and release. For online programs,
 * downloadOnlineProgram sends the installed release, and isUpdatePossible reads the answer's
 * status and X-SwReleaseId header. The response overload of createProgramDescriptorFromTempFile
 * checks that the downloaded file is that release. Most methods turn an interrupt into
 * KickStarterException.abortedByUser.
 */
package com.calnolio.lnswmgr_core;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileTunnels;
import com.calnolio.file.ShallCreateFileCallback;
import com.calnolio.http.HttpStatus;
import com.calnolio.http.client.Response;
import com.calnolio.lnswmgr_core._internal.KickStarterAPIUtils;
import com.calnolio.lnswmgr_core._internal.UpdateServerHelper;
import com.calnolio.lnswmgr_core.data.InstallableProgram;
import com.calnolio.lnswmgr_core.data.ProgramDescriptorLocation;
import com.calnolio.lnswmgr_core.util.NetworkUtil;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.SwReleaseId;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Finds programs on the update server, downloads their descriptors and chooses install
 * directories.
 */
public final class KickStarterAPI {

    /**
     * The response header of an online program route that names the release id of its descriptor.
     */
    private static final String SW_RELEASE_ID_HEADER = "X-SwReleaseId";

    /**
     * Throwing also blocks instances made through reflection.
     */
    private KickStarterAPI() {
        throw new UnsupportedOperationException("cannot create instance");
    }

    /**
     * Unlike the other downloads here, an interrupt is passed on as InterruptedException.
     */
    public static IList<InstallableProgram> readInstallablePrograms(@NotNull URL host, @NotNull ProxySettings proxySettings)
            throws IOException, InterruptedException, KickStarterException {
        return UpdateServerHelper.downloadProgramIDs(host, proxySettings);
    }

    public static DirectoryPath findNextAvailableInstallDir(@NotNull Name programDisplayName,
                                                            @NotNull ProgramDescriptor programDescriptor,
                                                            @NotNull String installationDirectoryIndex,
                                                            @NotNull URL serverURL) throws KickStarterException, IOException {
        // A fresh helper per call; it keeps no state between calls.
        return new KickStarterAPIUtils().findNextAvailableInstallDir(programDisplayName, programDescriptor,
                installationDirectoryIndex, serverURL);
    }

    /**
     * The descriptor locations of the program on the host, without the EOL releases.
     */
    public static IList<ProgramDescriptorLocation> readInstallableProgramDescriptorLocations(
            @NotNull URL host, @NotNull ProxySettings proxySettings, @NotNull String programId)
            throws KickStarterException, IOException {
        try {
            IListBuilder<ProgramDescriptorLocation> installable = IListBuilder.of();
            for (ProgramDescriptorLocation location
                    : UpdateServerHelper.downloadProgramDescriptorLocations(host, proxySettings, programId)) {
                // EOL releases are dropped; the rest keep the server's order.
                if (!location.isEOL()) {
                    installable.inject(location);
                }
            }
            return installable.build();
        } catch (InterruptedException e) {
            // The interrupt becomes a KickStarterException the UI can show.
            throw KickStarterException.abortedByUser();
        }
    }

    /**
     * Downloads the descriptor at the location's path on the host into a temp file.
     */
    public static FilePath downloadPDFromLocation(@NotNull URL host, @NotNull ProxySettings proxySettings,
                                                  @NotNull String programId, @NotNull ProgramDescriptorLocation location)
            throws KickStarterException, IOException {
        try (Response response = NetworkUtil.newGetRequest(host.toURI().resolve(location.getUrlPath()))
                .proxy(proxySettings)
                .send()) {
            // Named with the program id as prefix and no suffix. The file is returned and not
            // deleted here.
            FilePath file = PathsUtil.getSoftwareManagerTempDir().createTempFile(programId, "");
            // Streams the rest of the body into the file, creating the file if needed.
            response.body().transferRemaining(FileTunnels.update(file, ShallCreateFileCallback.CREATE));
            return file;
        } catch (URISyntaxException e) {
            // Raised when host.toURI() rejects the URL; turned into an unchecked exception.
            throw new IllegalArgumentException(e);
        } catch (InterruptedException e) {
            throw KickStarterException.abortedByUser();
        }
    }

    /**
     * @throws KickStarterException if the descriptor is of another program or release
     */
    public static ProgramDescriptor createProgramDescriptorFromTempFile(@NotNull FilePath file, @NotNull String programId,
                                                                        @NotNull String version)
            throws KickStarterException, IOException {
        // The program id is checked before the release, so a file of another program fails even if
        // its release matches.
        ProgramDescriptor programDescriptor = ProgramDescriptor.readFromFile(file);
        if (!programId.equals(programDescriptor.programId)) {
            throw unexpectedDescriptor(file);
        }
        return checkRelease(file, programDescriptor, version);
    }

    /**
     * @throws KickStarterException if the descriptor is of another release than the response names
     */
    public static ProgramDescriptor createProgramDescriptorFromTempFile(@NotNull FilePath file, @NotNull Response response)
            throws KickStarterException, IOException {
        // The expected release is the one the response header names.
        return checkRelease(file, ProgramDescriptor.readFromFile(file), releaseIdOf(response).orElse(""));
    }

    private static ProgramDescriptor checkRelease(@NotNull FilePath file, @NotNull ProgramDescriptor programDescriptor,
                                                  @NotNull String version) throws KickStarterException {
        if (!SwReleaseId.of(version).equals(programDescriptor.swReleaseInfo.swReleaseId)) {
            throw unexpectedDescriptor(file);
        }
        return programDescriptor;
    }

    /**
     * Returned, not thrown, so callers write "throw unexpectedDescriptor(file)" and the compiler
     * sees the branch end. The message shows only the file name.
     */
    private static KickStarterException unexpectedDescriptor(@NotNull FilePath file) {
        return new KickStarterException(UIText.textDE("Die Programmbeschreibung '%1' gehört nicht zur angefragten Version.")
                .param("%1", Text.safeValueOf(file.name())).build());
    }

    /**
     * Asks the online program route for a release newer than the installed one.
     */
    public static Response downloadOnlineProgram(@NotNull URI route, @NotNull SwReleaseId installed,
                                                 @NotNull ProxySettings proxySettings)
            throws KickStarterException, IOException, URISyntaxException {
        try {
            // The installed release goes in as a URL-encoded query parameter; for example "1.0
            // beta" becomes "?swReleaseId=1.0+beta". The returned Response is open, and the caller
            // must close it.
            return NetworkUtil.newGetRequest(new URI(route + "?swReleaseId="
                            + URLEncoder.encode(installed.toString(), StandardCharsets.UTF_8)))
                    .proxy(proxySettings)
                    .send();
        } catch (InterruptedException e) {
            throw KickStarterException.abortedByUser();
        }
    }

    /**
     * True if the response holds a descriptor of a release newer than the installed one.
     */
    public static boolean isUpdatePossible(@NotNull Response response, @NotNull SwReleaseId installed) {
        // Both conditions must hold. With installed 1.0, a header of 1.1 gives true, while a
        // header of 1.0 or no header gives false. Any status other than OK gives false.
        return response.status() == HttpStatus.OK
                && releaseIdOf(response).filter(id -> SwReleaseId.of(id).compareTo(installed) > 0).isPresent();
    }

    private static Optional<String> releaseIdOf(@NotNull Response response) {
        // Only the first value of the header is used.
        return response.httpHeader().firstValue(SW_RELEASE_ID_HEADER);
    }
}
