/*
 * Maps each update and installation progress step to a UI text with a German and an en_US variant,
 * built once into an immutable map when the class initializes. getText looks steps up in that map.
 * With assertions enabled, a step missing from the map raises AssertionError; with them disabled,
 * the lookup yields null.
 */
package com.calnolio.lnswmgr_core.progress;

import com.calnolio.lnswmgr_update.progress.ProgressStep;

import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

/**
 * Provides localized strings for progress steps.
 */
public final class ProgressSteps {
    /**
     * The map is immutable and rejects null keys and values, and get returns null for a step
     * without an entry.
     */
    private static final Map<ProgressStep, UIText> texts;
    /**
     * The status is captured once at class initialization, so changing assertion status for this
     * class afterwards has no effect on getText.
     */
    private static final boolean assertionsOff;

    static {
        // desiredAssertionStatus reports whether assertions would be enabled for this class, for
        // example true when the JVM runs with -ea.
        assertionsOff = !ProgressSteps.class.desiredAssertionStatus();

        // There are sixteen entries. Map.ofEntries throws IllegalArgumentException on a duplicate
        // step, and here that surfaces as ExceptionInInitializerError on first use of the class,
        // so each step may appear only once.
        texts = Map.ofEntries(
                // Update strings
                Map.entry(ProgressStep.CHECK_PROGRAM_UPDATE, UIText
                        .textDE("Suche nach Updates...")
                        .text(LanguageTag.en_US, "Checking for updates...")
                        .build()),
                Map.entry(ProgressStep.DOWNLOAD_PROGRAM_UPDATE, UIText
                        .textDE("Laden...")
                        .text(LanguageTag.en_US, "Loading...")
                        .build()),
                Map.entry(ProgressStep.UPDATE_PROGRAM, UIText
                        .textDE("Aktualisiere Anwendung...")
                        .text(LanguageTag.en_US, "Updating application...")
                        .build()),

                Map.entry(ProgressStep.CHECK_JDK, UIText
                        .textDE("Prüfe JDK Version...")
                        .text(LanguageTag.en_US, "Checking JDK version...")
                        .build()),
                Map.entry(ProgressStep.DOWNLOAD_JDK, UIText
                        .textDE("Lade JDK herunter...")
                        .text(LanguageTag.en_US, "Downloading JDK...")
                        .build()),
                Map.entry(ProgressStep.INSTALL_JDK, UIText
                        .textDE("Installiere JDK...")
                        .text(LanguageTag.en_US, "Installing JDK...")
                        .build()),
                Map.entry(ProgressStep.CHECK_SWM, UIText
                        .textDE("Prüfe Calnolio.Software Manager-Version...")
                        .text(LanguageTag.en_US, "Checking Calnolio.Software Manager version...")
                        .build()),
                Map.entry(ProgressStep.DOWNLOAD_SWM, UIText
                        .textDE("Lade Calnolio.Software Manager-Update herunter...")
                        .text(LanguageTag.en_US, "Downloading Calnolio.Software Manager update...")
                        .build()),
                Map.entry(ProgressStep.INSTALL_SWM, UIText
                        .textDE("Installiere Calnolio.Software Manager-Update...")
                        .text(LanguageTag.en_US, "Installing Calnolio.Software Manager update...")
                        .build()),
                Map.entry(ProgressStep.INSTALL_JDK_AND_SWM, UIText
                        .textDE("Installiere JDK und Calnolio.Software Manager-Update...")
                        .text(LanguageTag.en_US, "Installing JDK and Calnolio.Software Manager update...")
                        .build()),
                Map.entry(ProgressStep.DOWNLOAD_PROGRAM_FILES, UIText
                        .textDE("Lade Installation herunter...")
                        .text(LanguageTag.en_US, "Downloading installation...")
                        .build()),
                Map.entry(ProgressStep.INSTALL_PROGRAM_FILES, UIText
                        .textDE("Installiere Anwendung...")
                        .text(LanguageTag.en_US, "Installing application...")
                        .build()),
                Map.entry(ProgressStep.INSTALL_SERVICE, UIText
                        .textDE("Installiere Dienst...")
                        .text(LanguageTag.en_US, "Installing service...")
                        .build()),
                Map.entry(ProgressStep.UNINSTALL_PROGRAM, UIText
                        .textDE("Deinstalliere Anwendung...")
                        .text(LanguageTag.en_US, "Uninstalling application...")
                        .build()),
                Map.entry(ProgressStep.START_PROGRAM, UIText
                        .textDE("Starte Anwendung...")
                        .text(LanguageTag.en_US, "Starting application...")
                        .build()),
                Map.entry(ProgressStep.START_SERVICE, UIText
                        .textDE("Starte Dienst...")
                        .text(LanguageTag.en_US, "Starting service...")
                        .build()));
    }

    /**
     * The class is a static-only holder, and the constructor throws so that even reflective
     * instantiation fails.
     */
    private ProgressSteps() {
        throw new UnsupportedOperationException("snh");
    }

    /**
     * Returns a text for the given step. Assertions have to be enabled to check if the step is known.
     *
     * @param step The step to return the text for
     * @return The text
     */
    public static @NotNull UIText getText(@NotNull ProgressStep step) {
        // When assertionsOff is true the check short-circuits and skips containsKey, so an
        // unmapped step returns null from texts.get.
        if (assertionsOff || texts.containsKey(step)) {
            return texts.get(step);
        }

        // This is thrown explicitly rather than through an assert statement. It is reached only
        // when assertions are enabled and the step has no entry, for example a ProgressStep
        // constant that has no matching Map.entry above.
        throw new AssertionError(String.format("Unknown progress step '%s'", step.name()));
    }
}
