/*
 * Checks how ManagerConfigFile reads key=value lines from manager.ln13 in the computer directory.
 * A missing file gives empty results, the value is everything after the first '=', a repeated key
 * yields all its values in file order, and a line without '=' is not a key.
 */
package com.calnolio.lnswmgr_core.config;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.file.JdkFileBridge;
import com.calnolio.lnswmgr_core.TestHome;
import com.calnolio.program.ProgramPaths;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class ManagerConfigFileTest {

    @Test
    void readsValuesOfManagerLn13() throws Exception {
        TestHome.create();
        assertEquals(Optional.empty(), ManagerConfigFile.readProperty("logLevel"));
        assertEquals(List.of(), ManagerConfigFile.readPropertyValues("logLevel"));
        Files.write(Files.createDirectories(JdkFileBridge.toJdkPath(ProgramPaths.get().programDirectory.computerDirectory))
                .resolve("manager.ln13"), List.of("k=a=b", "logLevel=INFO", "plain", "logLevel=DEBUG"));
        assertEquals(Optional.of("a=b"), ManagerConfigFile.readProperty("k"));
        assertEquals(List.of("INFO", "DEBUG"), ManagerConfigFile.readPropertyValues("logLevel"));
        assertEquals(Optional.empty(), ManagerConfigFile.readProperty("plain"));
        // A key that is only a prefix of an existing key, such as lo for logLevel, does not match.
        assertEquals(Optional.empty(), ManagerConfigFile.readProperty("lo"));
    }
}
