// Stand-in for the update server: every answer is computed from a catalogue folder.
package com.calnolio.stubs.updateserver;

import com.calnolio.file.FilePath;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramType;
import com.calnolio.program.SwReleaseId;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * A small update server on loopback. The catalogue folder holds one folder per program id, and in
 * it the descriptor files (*.json, in the stand-in's descriptor form) of its releases. Beside a
 * descriptor x.json, an optional x.properties gives what a descriptor lacks: the release's name,
 * relLC (default GA) and lts.
 * <ul>
 * <li>GET /rest/update/v1/assemblies/ lists the programs: [{id, name, offline}];
 * <li>GET /rest/update/v1/assemblies/descriptors/&lt;id&gt; lists the releases: [{id, name, url, relLC, lts}];
 * <li>GET /catalogue/&lt;id&gt;/&lt;file&gt; serves a descriptor file;
 * <li>GET /rest/update/v1/assemblies/&lt;id&gt;?swReleaseId=&lt;installed&gt; gives the newest descriptor with
 * the header X-SwReleaseId when it is newer than the installed release, else 204;
 * <li>an unknown program or path gives 404 with a text body.
 * </ul>
 * Run alone: UpdateServer &lt;catalogue folder&gt; &lt;port, 0 for any free port&gt;.
 */
public final class UpdateServer {

    private static final String ASSEMBLIES = "/rest/update/v1/assemblies/";
    private static final String DESCRIPTORS = ASSEMBLIES + "descriptors/";
    private static final String CATALOGUE = "/catalogue/";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Path catalogue;
    private final HttpServer server;

    private UpdateServer(Path catalogue, int port) throws IOException {
        this.catalogue = catalogue.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static UpdateServer start(Path catalogue, int port) throws IOException {
        return new UpdateServer(catalogue, port);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update server at " + server.url() + " serving " + server.catalogue);
    }

    public URL url() throws IOException {
        return new URL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private record Release(Path file, ProgramDescriptor descriptor) {
        SwReleaseId id() {
            return descriptor.swReleaseInfo.swReleaseId;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Path file = path.startsWith(CATALOGUE) ? catalogue.resolve(path.substring(CATALOGUE.length())).normalize() : null;
            if (path.equals(ASSEMBLIES)) {
                ArrayNode programs = MAPPER.createArrayNode();
                try (Stream<Path> folders = Files.list(catalogue)) {
                    for (Path folder : folders.filter(Files::isDirectory).sorted().toList()) {
                        ProgramDescriptor newest = newest(releases(folder)).descriptor();
                        ObjectNode program = programs.addObject().put("id", folder.getFileName().toString());
                        if (newest.programName != null) {
                            program.put("name", newest.programName);
                        }
                        program.put("offline", newest.programType != ProgramType.ONLINE);
                    }
                }
                send(exchange, 200, "application/json", MAPPER.writeValueAsBytes(programs));
            } else if (path.startsWith(DESCRIPTORS) && isProgram(path.substring(DESCRIPTORS.length()))) {
                String programId = path.substring(DESCRIPTORS.length());
                ArrayNode list = MAPPER.createArrayNode();
                for (Release release : releases(catalogue.resolve(programId))) {
                    String fileName = release.file().getFileName().toString();
                    Properties extra = new Properties();
                    Path extraFile = release.file().resolveSibling(fileName.replaceFirst("\\.json$", ".properties"));
                    if (Files.exists(extraFile)) {
                        try (InputStream in = Files.newInputStream(extraFile)) {
                            extra.load(in);
                        }
                    }
                    ObjectNode item = list.addObject().put("id", release.id().toString())
                            .put("name", extra.getProperty("name", release.id().toString()))
                            .put("url", CATALOGUE + programId + "/" + fileName)
                            .put("relLC", extra.getProperty("relLC", "GA"));
                    if (extra.containsKey("lts")) {
                        item.put("lts", Boolean.parseBoolean(extra.getProperty("lts")));
                    }
                }
                send(exchange, 200, "application/json", MAPPER.writeValueAsBytes(list));
            } else if (path.startsWith(ASSEMBLIES) && isProgram(path.substring(ASSEMBLIES.length()))) {
                Release newest = newest(releases(catalogue.resolve(path.substring(ASSEMBLIES.length()))));
                String query = exchange.getRequestURI().getQuery();
                String installed = query != null && query.startsWith("swReleaseId=") ? query.substring("swReleaseId=".length()) : "0";
                if (newest.id().compareTo(SwReleaseId.of(installed)) > 0) {
                    exchange.getResponseHeaders().add("X-SwReleaseId", newest.id().toString());
                    send(exchange, 200, "application/json", Files.readAllBytes(newest.file()));
                } else {
                    exchange.sendResponseHeaders(204, -1);
                }
            } else if (file != null && file.startsWith(catalogue) && Files.isRegularFile(file)) {
                send(exchange, 200, "application/json", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", ("Unknown program or path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private boolean isProgram(String programId) {
        return !programId.isEmpty() && !programId.contains("/") && Files.isDirectory(catalogue.resolve(programId));
    }

    private static List<Release> releases(Path folder) throws IOException {
        List<Release> releases = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(file -> file.toString().endsWith(".json")).sorted().toList()) {
                releases.add(new Release(file, ProgramDescriptor.readFromFile(FilePath.of(file.toString()))));
            }
        }
        return releases;
    }

    private static Release newest(List<Release> releases) throws IOException {
        return releases.stream().max(Comparator.comparing(Release::id))
                .orElseThrow(() -> new IOException("A program without releases"));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
