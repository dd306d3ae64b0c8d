/*
 * Checked exception that carries a user-facing German message and a type, ERROR or INFO. Factory
 * methods turn UpdateException, ServiceUpdateException and ClientException into fixed message
 * texts by switching on their type or reason. The type starts as ERROR and changes only through
 * asInfo, which abortedByUser also uses.
 */
package com.calnolio.lnswmgr_core;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_data.i18n.UIText.textDE;

import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.http.client.ClientException;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.UpdateException;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Extends LNCheckedException, so callers must declare or catch it.
 */
public final class KickStarterException extends LNCheckedException {

    /**
     * Tells callers whether the exception reports an error or an informational outcome.
     */
    public enum Type {
        INFO, ERROR
    }

    /**
     * Starts as ERROR for every constructor; asInfo is the only code that overwrites it.
     */
    private Type type = Type.ERROR;

    public KickStarterException(String message, Throwable cause) {
        // Wraps the plain string as Text so it can go to the Data-based constructor.
        this(Text.valueOf(message), cause);
    }
    public KickStarterException(Throwable cause) {
        // Reuses the cause's own message as the user text; the cause must be non-null, because its
        // getMessage is called before the superclass constructor runs.
        this(Text.valueOf(cause.getMessage()), cause);
    }

    public KickStarterException(@NotNull Data<?> message) {
        super(message);
    }

    public KickStarterException(@NotNull Data<?> message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Package-private; the cancellation is reported as INFO rather than ERROR.
     */
    static KickStarterException abortedByUser() {
        return asInfo(DE("Der Vorgang wurde vom Benutzer abgebrochen."));
    }

    public static @NotNull KickStarterException fromUpdateException(UpdateException exception) {
        // Each known update type gets a fixed German text, and the original exception is kept as
        // the cause.
        switch (exception.getType()) {
            case ABORTED_DUE_TO_OTHER_UPDATE:
                return new KickStarterException(DE("Der Aktualisierungsvorgang wurde abgebrochen, da bereits eine Aktualisierung durchgeführt wird."), exception);
            case DOWNLOAD_FAILED:
                return new KickStarterException(DE("Die Update-Ressource konnte nicht heruntergeladen werden."), exception);
            case RESOURCE_NOT_FOUND:
                return new KickStarterException(DE("Die Update-Ressource wurde auf dem Server nicht gefunden."), exception);
            case ERROR_DURING_UPDATE:
                return new KickStarterException(DE("Bei der Aktualisierung ist ein Fehler aufgetreten!"), exception);
            default:
                // Any other type falls back to the update exception's own message through the
                // String constructor.
                return new KickStarterException(exception.getMessage(), exception);
        }
    }

    public static @NotNull KickStarterException fromServiceUpdateException(ServiceUpdateException exception) {
        String serviceName = exception.getServiceName();
        // Read once at the start, but used only in the UNKNOWN_SERVICE_ACCESS_ERROR text.
        final int errorCode = exception.getErrorCode();
        switch (exception.getType()) {
            case UNKNOWN_SERVICE_ACCESS_ERROR:
                // Placeholders are filled by name: for a service X and error code 5, %1 becomes X
                // and %2 becomes 5 in the built text.
                return new KickStarterException(textDE(
                        "Beim Zugriff auf den Dienst '%1' ist ein unbekannter Fehler aufgetreten. (Fehlercode = %2)")
                                                       .param("%1", Text.safeValueOf(serviceName)).param("%2", errorCode).build(),
                                                exception);
            case SERVICE_ACCESS_ERROR:
                return new KickStarterException(textDE(
                        "Beim Zugriff auf den Dienst '%1' ist ein Fehler aufgetreten.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case SERVICE_ALREADY_REGISTERED:
                return new KickStarterException(textDE(
                        "Es existiert bereits ein Dienst mit dem Namen '%1'.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case SERVICE_ALREADY_RUNNING:
                return new KickStarterException(textDE(
                        "Der Dienst mit dem Namen '%1' wird bereits ausgeführt.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case FORBIDDEN_SERVICE_ACCESS:
                return new KickStarterException(textDE(
                        "Der Zugriff auf den Dienst mit dem Namen '%1' ist nicht erlaubt.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case INVALID_SERVICE_CONFIGURATION:
                return new KickStarterException(textDE(
                        "Die Konfiguration des Dienstes mit dem Namen '%1' ist fehlerhaft.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case SERVICE_NOT_STARTED:
                return new KickStarterException(textDE(
                        "Der Dienst mit dem Namen '%1' wurde nicht gestartet.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case SERVICE_ALREADY_MARKED_AS_DELETED:
                return new KickStarterException(textDE(
                        "Der Dienst mit dem Namen '%1' wurde bereits zum Löschen markiert.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case SERVICE_NOT_FOUND:
                return new KickStarterException(textDE(
                        "Es wurde kein Dienst mit dem Namen '%1' gefunden.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case ILLEGAL_ACTION:
                return new KickStarterException(textDE(
                        "Der Dienst '%1' ist unzulässig.")
                                                       .param("%1", Text.safeValueOf(serviceName)).build(),
                                                exception);
            case ABORTED:
                // The only service case whose text names no service; unlike abortedByUser, the
                // result stays ERROR.
                return new KickStarterException(DE("Der Vorgang wurde abgebrochen."), exception);
            case UNSUPPORTED_OS:
                // Uses the %s placeholder, which is filled with the current operating system from
                // OperatingSystem.get().
                return new KickStarterException(textDE(
                        "Die Diensteverwaltung unter '%s' wird noch nicht unterstützt.")
                                                       .param("%s", Text.safeValueOf(OperatingSystem.get().toString())).build(),
                                                exception);
            default:
                // Types not listed fall back to the exception's raw message.
                return new KickStarterException(exception.getMessage(), exception);
        }
    }

    public static @NotNull KickStarterException fromClientException(@NotNull ClientException exception) {
        // The message depends only on the client exception's reason; the exception itself is kept
        // as the cause.
        return new KickStarterException(messageForReason(exception.getReason()), exception);
    }

    public Type getType() {
        return type;
    }

    public static KickStarterException asInfo(KickStarterException e) {
        // Changes the given instance and returns it, so callers can mark an existing exception as
        // INFO and throw it in one expression.
        e.type = Type.INFO;
        return e;
    }

    /**
     * Builds a new exception from the text and marks it INFO; abortedByUser goes through this
     * overload.
     */
    public static KickStarterException asInfo(UIText message) {
        KickStarterException result = new KickStarterException(message);
        result.type = Type.INFO;
        return result;
    }

    private static @NotNull Data<?> messageForReason(@NotNull ClientException.Reason reason) {
        // Maps each listed reason to a fixed German message.
        switch (reason) {
            case REQUEST_FAILED:
                return DE("Die Anfrage an den Server ist fehlgeschlagen!");
            case REQUEST_TIMEOUT:
                return DE("Der Timeout für die Anfrage wurde erreicht!");
            case REQUEST_INTERRUPTED:
                return DE("Die Anfrage wurde unterbrochen!");
            case UNRESOLVED_HOST:
            // A host that cannot be resolved and a failed connect produce the same no-connection
            // message.
            case CONNECT_FAILED:
                return DE("Es konnte keine Verbindung zum Server hergestellt werden!");
            case AUTHENTICATION_FAILED:
                return DE("Die Anmeldung am Server ist fehlgeschlagen!");
            case PROXY_AUTHENTICATION_FAILED:
                return DE("Die Anmeldung am Proxy-Server ist fehlgeschlagen! Bitte wenden Sie sich an Ihren Systemadministrator!");
            case INVALID_TIMEOUT:
                return DE("Der angegebene Timeout ist ungültig!");
            case INVALID_URI:
                return DE("Die angegebene Adresse ist ungültig!");
            case KEY_STORE_ERROR:
                return DE("Fehler beim Lesen des Zertifikatsspeichers!");
            case CERTIFICATE_ERROR:
                return DE("Das Serverzertifikat wird nicht akzeptiert!");
            case TLS_ERROR:
                return DE("Es konnte keine sichere Verbindung zum Server hergestellt werden!");
            case WRONG_KEY_STORE_PASSWORD:
                return DE("Der verschlüsselte Zertifikatsspeicher konnte nicht geöffnet werden!");
            default:
                // fall through and throw an exception
        }
        // Reached for any reason the switch does not list, so fromClientException throws
        // ShouldNeverHappenException for such reasons instead of returning.
        throw new ShouldNeverHappenException("unknown reason: " + reason);
    }

}
