/*
 * Checks the German messages that KickStarterException builds from service update, client and
 * update failures, and the switch to the INFO type. Each conversion must keep its cause, and
 * messages are gathered in a set to prove how many distinct texts exist.
 */
package com.calnolio.lnswmgr_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.http.client.ClientException;
import com.calnolio.lnswmgr_core.i18n.LocalizationUtil;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.UpdateException;

import java.util.HashSet;
import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.TextBlock;

import org.junit.jupiter.api.Test;

class KickStarterExceptionTest {

    /**
     * English dictionary, used only to confirm that a message is a known German text with a
     * translation.
     */
    private static final Dictionary US = LocalizationUtil.loadDictionary(LanguageTag.en_US);

    /**
     * Shared checks for a converted exception: the cause is kept, the type is ERROR, and the
     * message has an entry in the en_US dictionary when looked up as German; returns the message
     * for the distinctness count.
     */
    private static String germanMessage(KickStarterException e, Throwable cause) {
        assertSame(cause, e.getCause());
        assertEquals(KickStarterException.Type.ERROR, e.getType());
        assertNotEquals(TextBlock.NIL, US.translateIfPresent(LanguageTag.de_DE, TextBlock.safeValueOf(e.getMessage())));
        return e.getMessage();
    }

    @Test
    void serviceMessagesNameTheService() {
        Set<String> messages = new HashSet<>();
        for (ServiceUpdateException.Type type : ServiceUpdateException.Type.values()) {
            ServiceUpdateException cause = new ServiceUpdateException(type, "Svc", 5);
            KickStarterException e = KickStarterException.fromServiceUpdateException(cause);
            String m = e.getMessage();
            assertSame(cause, e.getCause());
            // No format placeholder may be left unfilled, and the enum constant's name must not
            // leak into the text.
            assertFalse(m.contains("%") || m.contains(type.name()), m);
            // Every type except ABORTED names its subject in single quotes: UNSUPPORTED_OS names
            // the current operating system, the others the service name "Svc".
            assertTrue(type == ServiceUpdateException.Type.ABORTED || m.contains(
                    type == ServiceUpdateException.Type.UNSUPPORTED_OS ? "'" + OperatingSystem.get() + "'" : "'Svc'"), m);
            // Only UNKNOWN_SERVICE_ACCESS_ERROR shows the error code, here the 5 passed to the
            // constructor.
            assertEquals(type == ServiceUpdateException.Type.UNKNOWN_SERVICE_ACCESS_ERROR, m.contains("(Fehlercode = 5)"), m);
            messages.add(m);
        }
        // A set as large as the number of types means each type gets its own text.
        assertEquals(ServiceUpdateException.Type.values().length, messages.size());
    }

    @Test
    void clientAndUpdateMessagesAreKnownGermanTexts() {
        Set<String> messages = new HashSet<>();
        for (ClientException.Reason reason : ClientException.Reason.values()) {
            ClientException cause = new ClientException(reason, "m", null);
            messages.add(germanMessage(KickStarterException.fromClientException(cause), cause));
        }
        // Exactly two client reasons share one text, so the set holds one entry fewer than there
        // are reasons.
        assertEquals(ClientException.Reason.values().length - 1, messages.size());
        for (UpdateException.Type type : UpdateException.Type.values()) {
            UpdateException cause = new UpdateException(type, "m");
            messages.add(germanMessage(KickStarterException.fromUpdateException(cause), cause));
        }
        // The total is one below reasons plus types, so each update type adds a new text that
        // differs from every client text.
        assertEquals(ClientException.Reason.values().length + UpdateException.Type.values().length - 1, messages.size());
    }

    @Test
    void asInfoTurnsTheTypeToInfo() {
        KickStarterException e = new KickStarterException("x", null);
        // asInfo changes the type of the given exception in place and returns that same object.
        assertSame(e, KickStarterException.asInfo(e));
        assertEquals(KickStarterException.Type.INFO, e.getType());
        e = KickStarterException.asInfo(UIText.DE("Der Vorgang wurde abgebrochen."));
        assertEquals(KickStarterException.Type.INFO, e.getType());
        // The UIText overload creates a new INFO exception whose message is the German text
        // unchanged.
        assertEquals("Der Vorgang wurde abgebrochen.", e.getMessage());
    }
}
