/*
 * Builds a translation dictionary for a language tag. It first asks the single registered
 * development service for the tag's XML file, then scans the bundled locale ZIP archive for an
 * entry of that name and parses it. A miss or an I/O failure ends in an empty dictionary.
 */
package com.calnolio.lnswmgr_core.i18n;

import com.calnolio.lnswmgr_core.dev.DevelopmentService;

import java.io.IOException;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.locale.dict.DictionaryBuilder;

import org.apache.logging.log4j.LogManager;

/**
 * Helper to load or obtain translations.
 */
public final class LocalizationUtil {
    /**
     * Load a dictionary for the given language tag, preferring a development
     * service and otherwise the localization archive. If there is no matching
     * dictionary, return an empty dictionary instead.
     *
     * @param tag The language tag
     * @return The loaded dictionary
     */
    public static Dictionary loadDictionary(LanguageTag tag) {
        // en_US maps to "locale_us.xml"; any other tag uses only its language code, so a tag with
        // language code "fr" gives "locale_fr.xml" whatever its country.
        String fileName = "locale_" +
                (LanguageTag.en_US.equals(tag) ? "us" : tag.getLanguageCode().getLanguageCode()) + ".xml";
        try {
            var devLoadResult = loadDevelopmentDictionary(tag, fileName);
            // This is empty when no single service is registered and also when the service
            // returned null or threw, so all three cases fall through to the archive.
            if (devLoadResult.isPresent()) {
                return devLoadResult.get();
            }
            // A null resource is allowed here, because try-with-resources skips closing a null
            // value.
            try (var zipIn = openLocaleArchive()) {
                if (zipIn != null) {
                    ZipEntry entry = zipIn.getNextEntry();
                    while (entry != null) {
                        if (fileName.equals(entry.getName())) {
                            // The stream is positioned at this entry's data, and keys are
                            // registered under de_DE as the source language.
                            return ResourceFileBasedDictionary.create(zipIn, LanguageTag.de_DE, tag);
                        }
                        entry = zipIn.getNextEntry();
                    }
                } else {
                    LogManager.getLogger().error("Could not load SwMgr localization resources");
                }
            }
        } catch (IOException e) {
            LogManager.getLogger().warn("Unable to load localization", e);
        }

        // return an empty dictionary
        return new DictionaryBuilder().build();
    }

    private static ZipInputStream openLocaleArchive() {
        // The relative name resolves against this class's package.
        var resource = LocalizationUtil.class.getResourceAsStream("swmgr.locale");
        return (resource == null) ? null : new ZipInputStream(resource);
    }

    private static Optional<Dictionary> loadDevelopmentDictionary(LanguageTag tag, String fileName) {
        return DevelopmentService
                .get()
                .map(service -> {
                    try {
                        return service.loadDictionary(tag, fileName);
                    } catch (IOException e) {
                        LogManager.getLogger().warn("Could not load development dictionary", e);
                        return null;
                    }
                });
    }
}
