/*
 * Drives RAMConfig over a pd.json program descriptor in a test home. It checks defaults,
 * validation messages, what a fresh RAMConfig on the same file reads back, and the minMem and mem
 * lines written to CustomizedJDKParameters.ln4 beside the descriptor. config rewrites pd.json and
 * loads a new instance on each call, so state(config(...)) shows what the previous instance saved.
 * state gathers six getters into one list, and message returns the German UI text of the exception
 * that an absolute setCustomMemory throws.
 */
package com.calnolio.lnswmgr_core.config;

import static com.calnolio.lnswmgr_core.config.RAMConfig.Type.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.program.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import ln.base_data.num.Int32;
import org.junit.jupiter.api.Test;

class RAMConfigTest {

    /**
     * Set from TestHome.create at the start of the test; the helpers resolve program directories
     * against it.
     */
    static Path home;

    static FilePath file(String dir) {
        return DirectoryPath.of(home.resolve(dir).toString()).filePathOf("pd.json");
    }

    static RAMConfig config(String dir, String json) throws Exception {
        Files.writeString(Files.createDirectories(home.resolve(dir)).resolve("pd.json"), json);
        return new RAMConfig(ProgramDescriptor.readFromFile(file(dir)), file(dir));
    }

    static String message(RAMConfig c, int min, int max) {
        return assertThrows(RAMConfig.RAMConfigException.class,
                () -> c.setCustomMemory(Int32.valueOf(min), Int32.valueOf(max), ABSOLUTE)).getUIText().toString();
    }

    static List<Object> state(RAMConfig c) {
        return List.of(c.isUsingDefault(), c.getMemoryType(), c.getMinimumMemory(), c.getAbsoluteMaximumMemory(),
                c.getRelativeMaximumMemory(), c.getValidMaximum());
    }

    static List<String> customJdkParameterLines(String dir) throws Exception {
        Path file = home.resolve(dir).resolve("CustomizedJDKParameters.ln4");
        return Files.exists(file) ? Files.readAllLines(file) : null;
    }

    @Test
    void savesReloadsValidatesAndWritesCustomValues() throws Exception {
        home = TestHome.create();
        String json = TestHome.descriptorJson("p", null, "1", ProgramType.OFFLINE, ProgramExecutionMode.PROGRAM_ONLY);
        RAMConfig c = config("p", json);
        assertEquals(List.of(256, 2048), List.of(c.getDefaultMinimum().intValue(), c.getDefaultMaximum().intValue()));
        c.writeRAMSettingsToJDKParameters();
        // With default settings nothing is written, so the parameter file does not exist.
        assertNull(customJdkParameterLines("p"));

        c.setCustomMemory(Int32.valueOf(512), Int32.valueOf(1024), ABSOLUTE);
        // The reloaded absolute setting keeps min 512 and max 1024, the relative maximum stays 30,
        // and the valid maximum equals the absolute one.
        assertEquals(List.of(false, ABSOLUTE, 512, 1024, 30, 1024), state(config("p", json)));
        c.writeRAMSettingsToJDKParameters();
        assertEquals(List.of("minMem=512", "mem=1024"), customJdkParameterLines("p"));

        // Physical RAM in MB: the upper bound for absolute values and the base for relative ones.
        int ram = RAMConfig.MAXIMUM_ABSOLUTE_MEMORY_MB.getPhyiscalMaxRam();
        // A relative maximum of 50 is a share of physical RAM. The file gets mem=ram/2, while the
        // absolute maximum falls back to its default 2048.
        c.setCustomMemory(Int32.valueOf(256), Int32.valueOf(50), RELATIVE);
        List<Object> relative = List.of(false, RELATIVE, 256, 2048, 50, 50);
        assertEquals(relative, state(config("p", json)));
        // An externalRestart line already in the file stays first when the RAM lines are written
        // after it.
        CustomJDKParameters.setCustomExternalRestart(file("p"));
        c.writeRAMSettingsToJDKParameters();
        assertEquals(List.of("externalRestart=true", "minMem=256", "mem=" + ram / 2), customJdkParameterLines("p"));

        // Each rejected call throws before saving, so reloading still yields the relative
        // settings.
        assertTrue(message(c, 1024, 512).startsWith("Der Maximalwert des Arbeitsspeichers muss höher"));
        assertTrue(message(c, 256, ram + 1).startsWith("Dieser Wert überschreitet den Maximalwert von " + ram + " MB"));
        assertTrue(message(c, 64, 512).startsWith("Der Minimalwert des Arbeitsspeichers muss mindestens 128 MB"));
        c.reloadRAMSettings();
        assertEquals(relative, state(c));

        // useDefault returns to absolute 256/2048, removes the RAM lines but keeps
        // externalRestart, and persists the default flag.
        c.useDefault();
        assertEquals(List.of(true, ABSOLUTE, 256, 2048, 30, 2048), state(c));
        assertEquals(List.of("externalRestart=true"), customJdkParameterLines("p"));
        assertTrue(config("p", json).isUsingDefault());

        // With the minMem parameter removed from the descriptor JSON, the same kind of custom
        // values write only the mem line.
        c = config("q", json.replace(", {\"name\": \"minMem\", \"value\": \"128\"}", ""));
        c.setCustomMemory(Int32.valueOf(256), Int32.valueOf(1024), ABSOLUTE);
        c.writeRAMSettingsToJDKParameters();
        assertEquals(List.of("mem=1024"), customJdkParameterLines("q"));
    }
}
