package com.calnolio.lnswmgr_core.config;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the customized JDK parameters of a program in CustomizedJDKParameters.ln4, in the folder of
 * the given file, one "name=value" line each. The names are those of the descriptor's customizable
 * JDK parameters.
 */
public final class CustomJDKParameters {

    private static final String FILE_NAME = "CustomizedJDKParameters.ln4";

    private CustomJDKParameters() {
        throw new UnsupportedOperationException("cannot create instance");
    }

    public static void writeMinMemory(@NotNull FilePath file, int minMemoryMb) throws IOException {
        replace(file, String.valueOf(minMemoryMb), "minMem");
    }

    public static void writeMaxMemory(@NotNull FilePath file, int maxMemoryMb) throws IOException {
        replace(file, String.valueOf(maxMemoryMb), "mem");
    }

    /**
     * Removes minMem and mem and keeps the other parameters.
     */
    public static void resetRamParameters(@NotNull FilePath file) throws IOException {
        replace(file, null, "minMem", "mem");
    }

    public static void setCustomExternalRestart(@NotNull FilePath file) throws IOException {
        replace(file, "true", "externalRestart");
    }

    /**
     * Removes the lines of the given names, then adds the first name with the value unless it is null.
     */
    private static void replace(@NotNull FilePath file, @Nullable String value, @NotNull String... names) throws IOException {
        Path parametersFile = JdkFileBridge.toJdkPath(file.parent()).resolve(FILE_NAME);
        List<String> lines = new ArrayList<>(Files.exists(parametersFile) ? Files.readAllLines(parametersFile) : List.of());
        lines.removeIf(line -> Arrays.stream(names).anyMatch(name -> line.startsWith(name + "=")));
        if (value != null) {
            lines.add(names[0] + "=" + value);
        }
        Files.createDirectories(parametersFile.getParent());
        Files.write(parametersFile, lines);
    }
}
