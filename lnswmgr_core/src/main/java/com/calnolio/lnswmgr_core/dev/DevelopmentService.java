package com.calnolio.lnswmgr_core.dev;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.ServiceLoader;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a provider for development functions, such as loading
 * dictionary files on demand.
 */
public interface DevelopmentService {

    /**
     * Returns the currently loaded and registered instance of this
     * DevelopmentService.
     *
     * If there is none or if there are multiple instances a
     * java.util.Optional.empty() instance will be returned.
     *
     * @return The optional instance of the DevelopmentService
     */
    static Optional<DevelopmentService> get() {
        // Uses the interface's own class loader, so only providers visible to that loader are
        // found, whatever the thread's context class loader is.
        Iterator<DevelopmentService> implementations = ServiceLoader
                .load(DevelopmentService.class, DevelopmentService.class.getClassLoader())
                .iterator();
        if (!implementations.hasNext()) {
            return Optional.empty();
        }
        DevelopmentService value = implementations.next();
        // A second provider makes the choice ambiguous, so none is returned rather than picking
        // whichever was discovered first.
        if (implementations.hasNext()) {
            return Optional.empty();
        }
        return Optional.of(value);
    }

    /**
     * Load a dictionary file.
     *
     * @param targetTag The target language tag for translations
     * @param fileName The dictionary file name to load
     * @return The loaded dictionary
     * @throws IOException Thrown when loading the dictionary failed
     */
    @Nullable
    Dictionary loadDictionary(LanguageTag targetTag, String fileName) throws IOException;

    /**
     * Extracts all required native libs.
     */
    void extractNativeLibs();
}
