/*
 * Carries out each install, uninstall, start, stop and restart request by running the CalnoLio
 * admin executable with a command word and options through runAdminCommand, which adds the
 * installation ID and turns failures into exceptions. Status queries need no elevated rights and
 * go instead to the handler that ServiceHandler.create(false) returns.
 */
package com.calnolio.lnswmgr_core.service._internal;

import com.calnolio.base.collection.list.WList;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.ProgramAPI;
import com.calnolio.lnswmgr_core.service.ServiceHandler;
import com.calnolio.lnswmgr_core.service.ServiceStartType;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.executor.ProcessExecutor;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Calls the CalnoLio admin executable to manage services on Windows
 */
public final class CalnoLioServiceHandler implements ServiceHandler {

    @Override
    public void installService(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
                throws KickStarterException, ServiceUpdateException {
        // The start type is appended by its enum name, giving for example
        // -startType=AUTOMATICALLY.
        runAdminCommand(api, "installService", "-startType=" + serviceStartType);
    }

    @Override
    public void installServiceAndStart(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
                throws KickStarterException, ServiceUpdateException {
        // Same command as installService plus -start, so the admin executable installs and starts
        // in a single run.
        runAdminCommand(api, "installService", "-startType=" + serviceStartType, "-start");
    }

    @Override
    public void uninstallService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        runAdminCommand(api, "uninstallService");
    }

    @Override
    public void startService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        runAdminCommand(api, "startService");
    }

    @Override
    public void stopService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        runAdminCommand(api, "stopService");
    }

    @Override
    public void restartService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        runAdminCommand(api, "restartService");
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull ProgramAPI api) throws KickStarterException {
        // create(false) yields a WindowsServiceHandler on Windows, so a fresh read-only handler
        // answers each status query.
        return ServiceHandler.create(false).getServiceStatus(api);
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull String service) throws KickStarterException {
        return ServiceHandler.create(false).getServiceStatus(service);
    }

    /*
     * Runs the CalnoLio admin executable with the given arguments plus '-installationID=<id>'
     */
    private void runAdminCommand(@NotNull ProgramAPI api,
            @NotNull String... args) throws KickStarterException, ServiceUpdateException {

        // Checked before any process starts, so nothing is run for a program that cannot be a
        // service.
        if(!api.isServiceCapable()) {
            throw new KickStarterException(UIText.DE("Die Anwendung kann nicht als Dienst installiert werden."));
        }

        // The installation ID is the install directory's name.
        String installationIDString = api.getInstallDir().name();
        WList<String> arguments = WList.of(args);

        arguments.inject("-installationID=" + installationIDString);

        try {
            var command = ProgramPaths.get().programDirectory.createProcessBuilderCommandForCalnoLioAdminExe(arguments);
            Process process = ProcessExecutor.execute(new ProcessBuilder(command).inheritIO());
            // waitFor blocks until the admin executable exits; inheritIO lets its output show in
            // this process's console.
            int rc = process.waitFor();

            if(rc != 0) {
                // A nonzero exit code is handed with the installation ID to
                // ServiceUpdateException.throwFromErrorCode; a zero code returns normally.
                ServiceUpdateException.throwFromErrorCode(rc, installationIDString);
            }
        } catch(InterruptedException | IOException e) {
            // I/O and interrupt failures become one German user message naming the installation
            // ID, with the cause kept.
            throw new KickStarterException(UIText.textDE("Beim Zugriff auf den Dienst '%1' ist ein Fehler aufgetreten.")
                    .param("%1", Text.safeValueOf(installationIDString)).build(),
                    e);
        }
    }
}
