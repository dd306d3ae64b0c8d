package com.calnolio.lnswmgr_core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.base.collection.list.IList;
import com.calnolio.lnswmgr_core.config.OrderOfInstalledPrograms;

import java.net.URL;
import java.util.List;

import ln.base_data.text.Name;

import org.junit.jupiter.api.Test;

class ProgramNameBuilderTest {

    private static final OrderOfInstalledPrograms TAKEN = OrderOfInstalledPrograms.createFromIDs(
            IList.ofAll(List.of("foo", "foo-1", "bar@https://repo.example/")));

    private static String build(String current, String base, String origin, String suffix, String lnfcName)
            throws Exception {
        return ProgramNameBuilder.buildUniqueName(Name.safeValueOf(current), base, TAKEN, origin, suffix, lnfcName,
                new URL("https://repo.example/")).stringValue();
    }

    @Test
    void buildsAnAvailableName() throws Exception {
        // ONLINE uses the base name, and an empty suffix adds nothing. LNFC uses lnfcName plus "@"
        // and the URL and ignores the suffix. LNSA uses the base the same way. An ONLINE suffix is
        // trimmed and joined with a hyphen. A current name that is not taken is kept.
        assertEquals("Foo-2", build(null, "Foo", "ONLINE", "", "x"));
        assertEquals("Bar@https://repo.example/-1", build(null, "x", "LNFC", "beta", "Bar"));
        assertEquals("Baz@https://repo.example/", build(null, "Baz", "LNSA", "beta", "x"));
        assertEquals("Viewer-beta", build(null, "Viewer", "ONLINE", " beta ", "x"));
        assertEquals("Mine", build("Mine", "Foo", "LNFC", "beta", "x"));
    }
}
