/*
 * Checks translation dictionaries. The one LocalizationUtil loads for en_US turns a known German
 * text into English, and returns TextBlock.NIL for unknown text and for a source language other
 * than de_DE. The de_DE dictionary also returns NIL for that text. create builds a
 * ResourceFileBasedDictionary for de_DE to en_US from a one-entry XML document with a chosen
 * localeKey, to show which keys are accepted.
 */
package com.calnolio.lnswmgr_core.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.junit.jupiter.api.Test;

class LocalizationUtilTest {

    private static final TextBlock KNOWN = TextBlock.safeValueOf("Der Dienst mit dem Namen '%1' wurde bereits zum Löschen markiert.");

    /**
     * The XML maps key a to value b under the given localeKey.
     */
    private static ResourceFileBasedDictionary create(String localeKey) throws Exception {
        String xml = "<d><localeKey>" + localeKey + "</localeKey><UILanguage><t><key>a</key><value>b</value></t></UILanguage></d>";
        return ResourceFileBasedDictionary.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                LanguageTag.de_DE, LanguageTag.en_US);
    }

    @Test
    void translatesFromTheArchive() throws Exception {
        var us = LocalizationUtil.loadDictionary(LanguageTag.en_US);
        assertEquals("The service named '%1' has already been marked for deletion.",
                us.translateIfPresent(LanguageTag.de_DE, KNOWN).stringValue());
        assertEquals(TextBlock.NIL, us.translateIfPresent(LanguageTag.de_DE, TextBlock.safeValueOf("Unbekannt")));
        assertEquals(TextBlock.NIL, us.translateIfPresent(LanguageTag.en_US, KNOWN));
        assertEquals(TextBlock.NIL, LocalizationUtil.loadDictionary(LanguageTag.de_DE).translateIfPresent(LanguageTag.de_DE, KNOWN));
    }

    @Test
    void checksTheLocaleKey() throws Exception {
        assertEquals("b", create("en").translateIfPresent(LanguageTag.de_DE, TextBlock.safeValueOf("a")).stringValue());
        assertEquals("b", create("US").translateIfPresent(LanguageTag.de_DE, TextBlock.safeValueOf("a")).stringValue());
        // en and US are accepted, but upper-case EN is rejected, so the key check is
        // case-sensitive.
        assertThrows(IllegalArgumentException.class, () -> create("EN"));
    }
}
