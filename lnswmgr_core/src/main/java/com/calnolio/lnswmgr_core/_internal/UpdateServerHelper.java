/*
 * Queries an update server's REST endpoints and turns their JSON array replies into lists of
 * installable programs and of descriptor locations. Both public methods go through fetchResponse,
 * which resolves a fixed sub-path against the server URL, applies the proxy settings and sends a
 * GET request whose error replies become IOExceptions. Each reply body is parsed as a JSON tree
 * with a fresh ObjectMapper, and a reply whose root is not an array is rejected as an invalid
 * response. The class holds no state, so its methods may be called in any order.
 */
package com.calnolio.lnswmgr_core._internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.http.client.Response;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.data.InstallableProgram;
import com.calnolio.lnswmgr_core.data.ProgramDescriptorLocation;
import com.calnolio.lnswmgr_core.util.NetworkUtil;
import com.calnolio.program.ProgramType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ln.base_data.text.Name;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateServerHelper {

    /**
     * Only static methods are offered, so construction is blocked.
     */
    private UpdateServerHelper() {}

    /**
     * Download all the program ids currently present on the update server
     * @param buildManagerURL: server location of the software
     */
    public static IList<InstallableProgram> downloadProgramIDs(URL buildManagerURL, @NotNull ProxySettings serverProxySettings)
            throws IOException, InterruptedException, KickStarterException
    {
        // The response and the stream over its body are both closed when the block ends, whether
        // it returns or throws.
        try (Response responseMsg = fetchResponse(buildManagerURL, "/rest/update/v1/assemblies/", serverProxySettings);
             InputStream input = JdkIoBridge.asJdkInputStream(responseMsg.body())) {
            ObjectMapper objectMapper = new ObjectMapper();
            final JsonNode root = objectMapper.readTree(input);
            // A non-array root falls out of the try block to the invalid-response exception at the
            // end of the method.
            if (root.isArray()) {
                final IListBuilder<InstallableProgram> result = IListBuilder.of();
                for (JsonNode current : root) {
                    final JsonNode nameNode = current.get("name"); // it seems that not all responses have the name node
                    final Name programDisplayName = nameNode != null
                            ? Name.safeValueOf(nameNode.textValue())
                            : Name.NIL;
                    final String id = current.get("id").textValue();
                    // Only an offline value that reads as true maps to OFFLINE; any other value
                    // gives ONLINE.
                    final boolean isOffline = current.get("offline").asBoolean();
                    result.inject(new InstallableProgram(id, programDisplayName, isOffline ? ProgramType.OFFLINE : ProgramType.ONLINE));
                }

                return result.build();
            }
        } catch (Exception e) {
            // Thread.interrupted() both tests and clears the interrupt flag, so a failure caused
            // by an interrupt is reported as InterruptedException; otherwise the original
            // exception is rethrown unchanged.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            throw e;
        }
        throw new IOException("invalid response");
    }


    /**
     * Download all the download locations, that contain the program descriptor
     * for the given program id.
     * @param programId: program id of the software
     * @param buildManagerURL: URL of the server
     */
    public static IList<ProgramDescriptorLocation> downloadProgramDescriptorLocations(
            @NotNull URL buildManagerURL, @NotNull ProxySettings serverProxySettings, String programId)
            throws IOException, InterruptedException, KickStarterException {
        // The program id is appended to the path, so id abc requests
        // /rest/update/v1/assemblies/descriptors/abc.
        try (final Response response = fetchResponse(buildManagerURL, "/rest/update/v1/assemblies/descriptors/" + programId, serverProxySettings);
             final InputStream input = JdkIoBridge.asJdkInputStream(response.body())) {

            ObjectMapper objectMapper = new ObjectMapper();
            final JsonNode root = objectMapper.readTree(input);
            if (root.isArray()) {
                final IListBuilder<ProgramDescriptorLocation> result = IListBuilder.of();
                for (JsonNode current : root) {
                    final String id = current.get("id").asText();
                    // The lts property is optional per entry, while id, name, url and relLC are
                    // read without a presence check.
                    @Nullable final JsonNode ltsNode = current.get("lts");
                    final String name = current.get("name").asText();
                    final String url = current.get("url").asText();
                    final String relLC = current.get("relLC").asText();
                    final boolean lts = ltsNode != null
                            ? ltsNode.asBoolean()
                            // without an lts property, ids starting with "1811." count as lts
                            : id.startsWith("1811.");
                    result.inject(new ProgramDescriptorLocation(id, name, url, relLC, lts));
                }

                return result.build();
            } else {
                throw new IOException("invalid response");
            }
        }
    }

    private static Response fetchResponse(
            @NotNull URL buildManagerURL, @NotNull String urlSubPath, @NotNull ProxySettings serverProxySettings)
            throws InterruptedException, IOException, KickStarterException {
        try {
            return NetworkUtil.newGetRequest(buildManagerURL.toURI().resolve(urlSubPath))
                    .proxy(serverProxySettings)
                    .onError((response) -> {
                        // A body that cannot be read or is empty falls back to the status-code
                        // message.
                        try {
                            String message = response.bodyAsString(StandardCharsets.UTF_8);
                            if (!StringUtil.isEmpty(message)) {
                                // use message from server
                                return new IOException(message);
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                        return new IOException("could not get descriptors from server, errorcode " + response.status());
                    }).send();
        } catch (URISyntaxException ex) {
            // URL.toURI fails for URLs that are not valid URIs, and that is reported as a bad
            // argument rather than as an IOException.
            throw new IllegalArgumentException(ex);
        }
    }
}
