/*
 * Every change to a service is handed to CalnoLioServiceHandler. Only status queries run here,
 * through "sc queryex" with the service name. The command's combined output is read in full before
 * waiting for its exit code. The numeric STATE and PID fields are then taken from that output. A
 * service that does not exist yields a not-installed status. Any other failure, or output without
 * both fields, throws KickStarterException.
 */
package com.calnolio.lnswmgr_core.service._internal;

import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.ProgramAPI;
import com.calnolio.lnswmgr_core.service.ServiceHandler;
import com.calnolio.lnswmgr_core.service.ServiceStartType;
import com.calnolio.lnswmgr_update.ServiceState;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.executor.ProcessExecutor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the state of Windows services through 'sc queryex'. Changes need the rights of the CalnoLio
 * admin executable, so they are handed on to CalnoLioServiceHandler.
 */
public final class WindowsServiceHandler implements ServiceHandler {

    /**
     * The error of the service manager for a service that is not installed.
     */
    private static final String SERVICE_DOES_NOT_EXIST = "1060";
    /**
     * Captures only the number, for example 4 from "STATE              : 4  RUNNING".
     */
    private static final Pattern STATE = Pattern.compile("STATE\\s*:\\s*(\\d+)");
    private static final Pattern PID = Pattern.compile("PID\\s*:\\s*(\\d+)");

    /**
     * One admin handler per instance, used for every change.
     */
    private final CalnoLioServiceHandler adminHandler = new CalnoLioServiceHandler();

    @Override
    public void installService(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
            throws KickStarterException, ServiceUpdateException {
        adminHandler.installService(api, serviceStartType);
    }

    @Override
    public void installServiceAndStart(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
            throws KickStarterException, ServiceUpdateException {
        adminHandler.installServiceAndStart(api, serviceStartType);
    }

    @Override
    public void uninstallService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        adminHandler.uninstallService(api);
    }

    @Override
    public void startService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        adminHandler.startService(api);
    }

    @Override
    public void stopService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        adminHandler.stopService(api);
    }

    @Override
    public void restartService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        adminHandler.restartService(api);
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull ProgramAPI api) throws KickStarterException {
        // Named as LinuxServiceHandler names it: "CalnoLio_<installation dir name>".
        return getServiceStatus("CalnoLio_" + api.getInstallDir().name());
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull String service) throws KickStarterException {
        String output;
        int rc;
        try {
            // Error output is merged in, so the "1060" test below also sees error text.
            Process process = ProcessExecutor.execute(new ProcessBuilder("sc", "queryex", service).redirectErrorStream(true));
            // Read in full before waitFor, so the child process cannot block on a full output
            // pipe.
            output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            rc = process.waitFor();
        } catch (IOException | InterruptedException e) {
            throw new KickStarterException(UIText.textDE("Beim Zugriff auf den Dienst '%1' ist ein Fehler aufgetreten.")
                    .param("%1", Text.safeValueOf(service)).build(), e);
        }
        // A failed query whose output contains "1060" means the service is not installed; this
        // yields a status, not an error.
        if (rc != 0 && output.contains(SERVICE_DOES_NOT_EXIST)) {
            return new ServiceStatus(service, false, ServiceState.UNKNOWN, -1);
        }
        Matcher state = STATE.matcher(output);
        Matcher pid = PID.matcher(output);
        // The two matchers search independently, so the field order in the output does not matter.
        // Any other failed exit code, or a missing field, raises SERVICE_ACCESS_ERROR with the
        // exit code.
        if (rc != 0 || !state.find() || !pid.find()) {
            throw new KickStarterException(new ServiceUpdateException(
                    ServiceUpdateException.Type.SERVICE_ACCESS_ERROR, service, rc));
        }
        // The numeric state is mapped by ServiceState.fromWindowsState.
        return new ServiceStatus(service, true, ServiceState.fromWindowsState(Integer.parseInt(state.group(1))),
                Integer.parseInt(pid.group(1)));
    }
}
