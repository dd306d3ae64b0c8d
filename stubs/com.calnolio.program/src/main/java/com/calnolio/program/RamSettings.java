// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * The heap sizes of a program in MB; maxHeapSizeRel is a percentage of the physical RAM, 0 when
 * maxHeapSize counts. Kept as a small JSON file in a program's folder.
 */
public final class RamSettings {

    public static final RamSettings DEFAULT = of(128, 1024, 25);

    private static final String FILE_NAME = "RamSettings.json";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public final int minHeapSize;
    public final int maxHeapSize;
    public final int maxHeapSizeRel;

    private RamSettings(int minHeapSize, int maxHeapSize, int maxHeapSizeRel) {
        this.minHeapSize = minHeapSize;
        this.maxHeapSize = maxHeapSize;
        this.maxHeapSizeRel = maxHeapSizeRel;
    }

    @JsonCreator
    public static RamSettings of(@JsonProperty("minHeapSize") int minHeapSize, @JsonProperty("maxHeapSize") int maxHeapSize,
                                 @JsonProperty("maxHeapSizeRel") int maxHeapSizeRel) {
        return new RamSettings(minHeapSize, maxHeapSize, maxHeapSizeRel);
    }

    public void beamToLocalFile(ProgramPaths paths, DirectoryPath directory) throws IOException {
        Files.createDirectories(JdkFileBridge.toJdkPath(directory));
        MAPPER.writeValue(file(directory).toFile(), this);
    }

    public static Optional<RamSettings> materializeFromLocalFile(ProgramPaths paths, DirectoryPath directory) throws IOException {
        Path file = file(directory);
        return Files.exists(file) ? Optional.of(MAPPER.readValue(file.toFile(), RamSettings.class)) : Optional.empty();
    }

    public static void deleteIfExists(DirectoryPath directory) throws IOException {
        Files.deleteIfExists(file(directory));
    }

    private static Path file(DirectoryPath directory) {
        return JdkFileBridge.toJdkPath(directory).resolve(FILE_NAME);
    }
}
