/*
 * Holds translations parsed from one XML locale file, grouped by the source language whose text
 * serves as the lookup key. create checks the file's localeKey against the target tag, then fills
 * one key-to-text map under the reference locale. Lookups return TextBlock.NIL when either the
 * language or the key is absent.
 */
package com.calnolio.lnswmgr_core.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.TextBlock;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A Dictionary implementation that loads its definition from an XML file.
 * <p>
 * Loads a dictionary containing translations into one locale whose file was loaded as a InputStream.
 */
public final class ResourceFileBasedDictionary implements Dictionary {
    /**
     * The outer key is the source language passed to a lookup; each create stores exactly one
     * entry.
     */
    private final Map<LanguageTag, Map<String, TextBlock>> translations = new HashMap<>(2);
    private final LanguageTag targetLocale;

    private ResourceFileBasedDictionary(LanguageTag targetLocale) {
        this.targetLocale = targetLocale;
    }

    @Override
    public @NotNull TextBlock translateIfPresent(@NotNull LanguageTag sourceLanguage, @NotNull TextBlock textBlock) {
        Map<String, TextBlock> language = translations.get(sourceLanguage);
        if (language == null) {
            return TextBlock.NIL;
        }

        // The key is checked before get so that a missing key yields NIL instead of null.
        if (!language.containsKey(textBlock.stringValue())) {
            return TextBlock.NIL;
        }
        return language.get(textBlock.stringValue());
    }

    public static ResourceFileBasedDictionary create(
            InputStream inputStream,
            LanguageTag referenceLocale,
            LanguageTag targetLocale) throws IOException {

        var root = XMLUtil.createXMLDocumentGetRoot(inputStream, true);
        // The check accepts a localeKey equal to the target's language code (case-sensitive) or to
        // its country code (ignoring case). For a target with language code "de" and country code
        // "AT", it accepts "de", "AT" or "at".
        if (!(targetLocale.getLanguageCode().getLanguageCode()
                .equals(XMLUtil.getString(root, "localeKey"))
                || targetLocale.getCountryCode().getCountryCode()
                .equalsIgnoreCase(XMLUtil.getString(root, "localeKey")))) {
            throw new IllegalArgumentException("XML-File contains wrong language key: " +
                    XMLUtil.getString(root, "localeKey")
                    + ", expected language code '" + targetLocale.getLanguageCode().getLanguageCode()
                    + "' or country code '" + targetLocale.getCountryCode().getCountryCode() + "'");

        }

        ResourceFileBasedDictionary dictionary = new ResourceFileBasedDictionary(targetLocale);
        dictionary.loadTranslations(referenceLocale, root);

        return dictionary;
    }

    public LanguageTag getTargetLocale() {
        return targetLocale;
    }

    private void loadTranslations(LanguageTag locale, LNElement root) {
        Map<String, TextBlock> target = new HashMap<>();
        // A repeated key keeps the value of its last element, because HashMap.put overwrites.
        for (LNElement translation : root.getChild("UILanguage").getChildren()) {
            target.put(
                    XMLUtil.getString(translation, "key"),
                    TextBlock.safeValueOf(XMLUtil.getString(translation, "value"))
            );
        }
        // This replaces any earlier map stored for the same locale.
        translations.put(locale, target);
    }
}
