/*
 * Checks that ProgressSteps gives every ProgressStep a UIText whose default string differs from
 * its en_US text. A set of all texts must reach twice the step count, so any text shared between
 * two steps or between both languages fails the test. One step then pins the German default and
 * the English translation.
 */
package com.calnolio.lnswmgr_core.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.calnolio.lnswmgr_update.progress.ProgressStep;

import java.util.HashSet;
import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.junit.jupiter.api.Test;

class ProgressStepsTest {

    @Test
    void everyStepHasAGermanAndAnEnglishText() {
        Set<String> texts = new HashSet<>();
        for (ProgressStep step : ProgressStep.values()) {
            UIText text = ProgressSteps.getText(step);
            assertNotEquals(text.toString(), text.text(LanguageTag.en_US));
            texts.add(text.toString());
            texts.add(text.text(LanguageTag.en_US));
        }
        assertEquals(2 * ProgressStep.values().length, texts.size());
        assertEquals("Suche nach Updates...", ProgressSteps.getText(ProgressStep.CHECK_PROGRAM_UPDATE).toString());
        assertEquals("Checking for updates...", ProgressSteps.getText(ProgressStep.CHECK_PROGRAM_UPDATE).text(LanguageTag.en_US));
    }
}
