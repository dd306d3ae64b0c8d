/*
 * Runs the update helpers and NetworkUtil against two local servers: an update server built from a
 * catalogue folder, and a plain HttpServer whose answer depends on how the path ends. The tests
 * check program and release listings, that a PUT goes out as PUT, and how each failure surfaces:
 * status errors as IOException, a proxy 407 and a refused connection as German
 * KickStarterExceptions, and an interrupted wait as an INFO exception.
 */
package com.calnolio.lnswmgr_core._internal;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.base.misc.ProxySettings;
import com.calnolio.http.client.ClientException;
import com.calnolio.lnswmgr_core.KickStarterAPI;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.lnswmgr_core.data.ProgramDescriptorLocation;
import com.calnolio.lnswmgr_core.util.NetworkUtil;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramType;
import com.calnolio.stubs.updateserver.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpdateServerHelperTest {
    /**
     * Direct connection without a proxy, used by every call.
     */
    static final ProxySettings NO = ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null);
    static URL url;
    static URL plain;

    /**
     * Writes one release descriptor into the catalogue as <id>/<rel>.json, with an optional
     * .properties file beside it.
     */
    static void release(Path cat, String id, String name, String rel, ProgramType type, String props) throws IOException {
        Files.createDirectories(cat.resolve(id));
        Files.writeString(cat.resolve(id + "/" + rel + ".json"), TestHome.descriptorJson(id, name, rel, type, ProgramExecutionMode.SERVICE_AND_PROGRAM));
        if (props != null) Files.writeString(cat.resolve(id + "/" + rel + ".properties"), props);
    }

    @BeforeAll
    static void start() throws IOException {
        TestHome.create();
        Path cat = Files.createTempDirectory("cat");
        // The properties give release 1.0 a version name, an EOL life cycle and the lts flag;
        // 1811.1 has no properties file, and VIEWER has no program name.
        release(cat, "PLANNER", "Planner", "1.0", ProgramType.OFFLINE, "name=Planner 1.0\nrelLC=EOL\nlts=true");
        release(cat, "PLANNER", "Planner", "1811.1", ProgramType.OFFLINE, null);
        release(cat, "VIEWER", null, "3.1", ProgramType.ONLINE, null);
        // Port 0 lets the system pick a free port.
        url = UpdateServer.start(cat, 0).url();
        // 407 or 500 without a body by the path's end, 405 for PUT sent with another method, else a JSON object, late for SLOW
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            // The one-second delay for SLOW paths keeps the interrupted caller in
            // errorsEndInTheirExceptions waiting, so the interrupt takes effect.
            LockSupport.parkNanos(p.endsWith("SLOW") ? 1_000_000_000L : 0);
            int status = p.endsWith("407") ? 407 : p.endsWith("500") ? 500 : p.endsWith("PUT") && !ex.getRequestMethod().equals("PUT") ? 405 : 200;
            // Length -1 sends no body; 2 is the length of "{}".
            ex.sendResponseHeaders(status, status == 200 ? 2 : -1);
            if (status == 200) ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        server.start();
        plain = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Flattens each location into one string of version, version name, URL path, life cycle and
     * LTS flag, so one list comparison checks them all.
     */
    static List<String> list(Iterable<ProgramDescriptorLocation> locations) {
        List<String> result = new ArrayList<>();
        locations.forEach(l -> result.add(l.getVersion() + " " + l.getVersionName() + " " + l.getUrlPath() + " " + l.getReleaseLifeCycle() + " " + l.isLts()));
        return result;
    }

    @Test
    void listsProgramsAndReleases() throws Exception {
        List<String> programs = new ArrayList<>();
        KickStarterAPI.readInstallablePrograms(url, NO).forEach(p -> programs.add(p.getProgramID() + " " + p.getProgramName() + " " + p.getProgramType()));
        // VIEWER's descriptor has no programName, and it is listed as "*VIEWER".
        assertEquals(List.of("PLANNER Planner OFFLINE", "VIEWER *VIEWER ONLINE"), programs);
        // Without properties, the version name falls back to the version and the life cycle to GA;
        // the read API drops the EOL release 1.0, which the helper still lists.
        assertEquals(List.of("1.0 Planner 1.0 /catalogue/PLANNER/1.0.json EOL true", "1811.1 1811.1 /catalogue/PLANNER/1811.1.json GA true"),
                list(UpdateServerHelper.downloadProgramDescriptorLocations(url, NO, "PLANNER")));
        assertEquals(List.of("1811.1 1811.1 /catalogue/PLANNER/1811.1.json GA true"),
                list(KickStarterAPI.readInstallableProgramDescriptorLocations(url, NO, "PLANNER")));
    }

    @Test
    void putRequestIsSentAsPut() throws Exception {
        // The plain server answers 405 unless the method is PUT, so a wrong method would make send
        // throw through the default error handler; close frees the successful response, which send
        // returns open.
        NetworkUtil.newPutRequest(plain.toURI().resolve("PUT")).send().close();
    }

    @Test
    void errorsEndInTheirExceptions() throws Exception {
        assertEquals("Unknown program or path: /rest/update/v1/assemblies/descriptors/NONE",
                assertThrows(IOException.class, () -> KickStarterAPI.readInstallableProgramDescriptorLocations(url, NO, "NONE")).getMessage());
        // A 500 ends as an IOException that carries the status code.
        assertEquals("could not get descriptors from server, errorcode 500",
                assertThrows(IOException.class, () -> UpdateServerHelper.downloadProgramDescriptorLocations(plain, NO, "E500")).getMessage());
        // A 407 takes the proxy branch in send, whatever error handler the helper sets.
        assertEquals("Die Anmeldung am Proxy-Server ist fehlgeschlagen! Bitte wenden Sie sich an Ihren Systemadministrator!",
                assertThrows(KickStarterException.class, () -> UpdateServerHelper.downloadProgramDescriptorLocations(plain, NO, "E407")).getMessage());
        // A 200 whose body is an empty JSON object is rejected as an invalid response, for both ID
        // and location lists.
        assertEquals("invalid response", assertThrows(IOException.class, () -> UpdateServerHelper.downloadProgramIDs(plain, NO)).getMessage());
        assertEquals("invalid response", assertThrows(IOException.class, () -> UpdateServerHelper.downloadProgramDescriptorLocations(plain, NO, "X")).getMessage());
        int port;
        // Binds and then closes a socket to get a loopback port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        KickStarterException e = assertThrows(KickStarterException.class,
                () -> UpdateServerHelper.downloadProgramIDs(new URL("http://127.0.0.1:" + port + "/"), NO));
        assertEquals("Es konnte keine Verbindung zum Server hergestellt werden!", e.getMessage());
        // The original ClientException is kept as the cause, with reason CONNECT_FAILED.
        assertEquals(ClientException.Reason.CONNECT_FAILED, ((ClientException) e.getCause()).getReason());
        // Setting the interrupt flag before the slow request makes the wait for the response end
        // early, and the result is a KickStarterException of type INFO.
        Thread.currentThread().interrupt();
        assertEquals(KickStarterException.Type.INFO, assertThrows(KickStarterException.class,
                () -> KickStarterAPI.readInstallableProgramDescriptorLocations(plain, NO, "SLOW")).getType());
    }
}
