/*
 * Installs and controls a program as a systemd unit named CalnoLio_ plus the install directory
 * name, with its unit file in LINUX_SERVICE_DIRECTORY. Installing writes the unit file, optionally
 * sets an external-restart flag, reloads systemd and, for automatic start, enables the unit;
 * uninstalling disables, deletes the file and reloads. Start, stop and restart map directly to
 * systemctl, status is read through systemctl list-unit-files and show, and killing finds the one
 * matching process with ps and sends kill. External commands go through runCommand, which only
 * checks the exit code, or runCommandOutput, which also returns the stripped output.
 */
package com.calnolio.lnswmgr_core.service._internal;

import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.ProgramAPI;
import com.calnolio.lnswmgr_core.config.CustomJDKParameters;
import com.calnolio.lnswmgr_core.service.ServiceHandler;
import com.calnolio.lnswmgr_core.service.ServiceStartType;
import com.calnolio.lnswmgr_update.ServiceState;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.executor.ProcessExecutor;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Manages systemd units named "CalnoLio_<installation dir name>" whose unit files live in
 * LINUX_SERVICE_DIRECTORY, using systemctl, ps and kill.
 */
public final class LinuxServiceHandler implements ServiceHandler {

    private static final Logger logger = LogManager.getLogger();

    @Override
    public void installService(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
            throws KickStarterException, ServiceUpdateException {
        // Rejected before anything is written, so a program that cannot run as a service leaves no
        // unit file behind.
        if(!api.isServiceCapable()) {
            throw new KickStarterException(UIText.DE("Die Anwendung kann nicht als Dienst installiert werden."));
        }

        String installationIDString = installationIdOf(api);

        String serviceName = serviceNameOf(api);
        String displayName = api.getName().toString();

        try {
            logger.trace(String.format("Creating service '%s' for installationID '%s' ...",
                    serviceName, installationIDString));
            // The order matters: the unit file and flag must exist before daemon-reload so systemd
            // knows the new unit, and the reload must happen before enable can link it.
            writeServiceFile(serviceName, displayName, installationIDString);
            writeExternalRestartFlag(serviceName, api);
            reloadDaemon(serviceName);

            // With MANUALLY the unit is installed and known to systemd but not enabled, so it only
            // starts through startService.
            if(serviceStartType == ServiceStartType.AUTOMATICALLY) {
                logger.trace("Enabling auto-start");
                runCommand(serviceName, "systemctl", "--quiet", "enable", serviceName);
            }

            logger.trace(String.format("Service '%s' is now installed", serviceName));
        } catch (IOException e) {
            // Covers I/O failures from writing the unit file or the flag; failing commands throw
            // from runCommand instead.
            throw serviceAccessError(serviceName, e);
        }
    }

    @Override
    public void installServiceAndStart(@NotNull ProgramAPI api, @NotNull ServiceStartType serviceStartType)
            throws KickStarterException, ServiceUpdateException {

        // If installing throws, the start is never attempted.
        installService(api, serviceStartType);
        startService(api);
    }

    @Override
    public void uninstallService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        String serviceName = serviceNameOf(api);
        Path path = serviceFilePath(serviceName);

        logger.trace(String.format("Uninstalling service '%s' ...", serviceName));

        try {
            logger.trace("Disabling auto-start");
            // Disabling runs while the unit file still exists; a nonzero exit from systemctl
            // throws here, so the file is then left in place.
            runCommand(serviceName, "systemctl", "--quiet", "disable", serviceName);

            logger.trace(String.format("Deleting service file: %s", path));
            // Files.delete throws if the file is already gone, which becomes a service access
            // error.
            Files.delete(path);

            // Reloading after the delete lets systemd drop the removed unit.
            reloadDaemon(serviceName);

            logger.trace(String.format("Service '%s' is now uninstalled", serviceName));
        } catch (IOException e) {
            throw serviceAccessError(serviceName, e);
        }
    }

    @Override
    public void startService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        String serviceName = serviceNameOf(api);

        logger.trace(String.format("Starting service '%s'", serviceName));
        runCommand(serviceName, "systemctl", "start", serviceName);
    }

    @Override
    public void stopService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        String serviceName = serviceNameOf(api);

        logger.trace(String.format("Stopping service '%s'", serviceName));
        runCommand(serviceName, "systemctl", "stop", serviceName);
    }

    @Override
    public void restartService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        String serviceName = serviceNameOf(api);

        logger.trace(String.format("Restarting service '%s'", serviceName));
        runCommand(serviceName, "systemctl", "restart", serviceName);
    }

    @Override
    public boolean killServiceProcessSupported() {
        return true;
    }

    @Override
    public void killServiceProcess(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        final String serviceName = serviceNameOf(api);
        final String installationID = api.getInstallDir().name();

        logger.debug("Kill process of service: {}", serviceName);

        // Find the PID of the process started with 'CalnoLio <installationID> -service' and kill it directly
        final String[] command = {"/bin/sh", "-c", "ps -o pid,command -e | grep \"[C]alnoLio " + installationID + " -service\" | awk '{print $1}'"};
        // The pattern "[C]alnoLio" matches "CalnoLio ..." but not the grep command line itself, so
        // grep does not find its own process.
        logger.trace("Collecting all running services processes of {} with command: {}", installationID, String.join(" ", command));
        // The pipeline's exit status is that of awk, so no match gives empty output rather than an
        // error.
        final String psOutput = runCommandOutput(serviceName, command);
        String pid = null;

        // Exactly one output line is accepted: the first line becomes the PID, a second line
        // throws, and empty output yields no lines, leaving pid null for the check below.
        for(final String line : psOutput.lines().toList()) {
            if(pid == null) {
                pid = line.trim();
                continue;
            }
            final var msg = "Found more than one service process. The command '%s' returned:\n%s";
            throw serviceAccessError(serviceName, new IOException(msg.formatted(String.join(" ", command), psOutput)));
        }
        if(pid == null) {
            final var msg = "Couldn't find the service process. The command '%s' returned:\n%s";
            throw serviceAccessError(serviceName, new IOException(msg.formatted(String.join(" ", command), psOutput)));
        }

        logger.debug("Killing process with PID {} of service '{}'...", pid, serviceName);
        // kill without a signal option sends SIGTERM; the unit file lists exit status 143, which
        // is 128 plus SIGTERM's 15, as success, and Restart=always lets systemd start the process
        // again.
        runCommand(serviceName, "kill", pid);
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull ProgramAPI api) throws KickStarterException {
        return getServiceStatus(serviceNameOf(api));
    }

    @Override
    public @NotNull ServiceStatus getServiceStatus(@NotNull String serviceName) throws KickStarterException {
        logger.trace(String.format("Retrieving service status of '%s'", serviceName));
        // A unit systemd does not list is reported with false, ServiceState.UNKNOWN and -1 without
        // querying its properties.
        if(!isServiceRegistered(serviceName)) {
            return new ServiceStatus(serviceName, false, ServiceState.UNKNOWN, -1);
        }
        String activeState = showUnitProperty(serviceName, "ActiveState");
        // ExecMainPID is parsed as an int, which relies on showUnitProperty returning just the
        // number after the prefix.
        String pid = showUnitProperty(serviceName, "ExecMainPID");
        return new ServiceStatus(serviceName, true,
                ServiceState.fromLinuxState(activeState), Integer.parseInt(pid));
    }

    private void writeServiceFile(@NotNull String service, @NotNull String displayName,
                                  @NotNull String installationID) throws IOException {
        // User= is the account running this JVM, so the service runs as whoever installed it.
        String userName = currentUserName();
        // ExecStart yields the command line 'CalnoLio <installationID> -service' that
        // killServiceProcess later searches for with ps; WantedBy=default.target is the target
        // that enable links the unit into.
        String contents = "[Unit]\n" +
                "Description=" + displayName + " Service\n" +
                "[Service]\n" +
                "Type=simple\n" +
                "ExecStart=" + quoteArgument(ProgramPaths.get().programDirectory.binDirectory.filePathOf("CalnoLio").toString()) + " " + installationID + " -service\n" +
                "GuessMainPID=yes\n" +
                "SuccessExitStatus=143\n" +
                "RemainAfterExit=no\n" +
                "Restart=always\n" +
                "User=" + userName + "\n" +
                "[Install]\n" +
                "WantedBy=default.target\n";

        Path serviceFile = serviceFilePath(service);

        logger.trace(String.format("Creating service file: %s", serviceFile));
        // Files.write with no options creates the file or truncates an existing one, so
        // reinstalling replaces the old unit.
        Files.write(serviceFile, contents.getBytes(StandardCharsets.UTF_8));
    }

    private static @NotNull String quoteArgument(@NotNull String argument) {
        // Quotes are added only when there is a space, e.g. /opt/my dir/CalnoLio becomes "/opt/my
        // dir/CalnoLio".
        return argument.contains(" ") ? "\"" + argument + "\"" : argument;
    }

    private static @NotNull String installationIdOf(@NotNull ProgramAPI api) {
        return api.getInstallDir().name();
    }

    private static @NotNull String serviceNameOf(@NotNull ProgramAPI api) {
        // For example, an install directory named abc gives the service CalnoLio_abc and the unit
        // file CalnoLio_abc.service.
        return "CalnoLio_" + installationIdOf(api);
    }

    private @NotNull Path serviceFilePath(@NotNull String service) {
        // For example CalnoLio_abc resolves to /etc/systemd/system/CalnoLio_abc.service.
        return LINUX_SERVICE_DIRECTORY.resolve(service + ".service");
    }

    private @NotNull String currentUserName() {
        return System.getProperty("user.name");
    }

    private void writeExternalRestartFlag(@NotNull String service, @NotNull ProgramAPI api) throws IOException {
        // Only the program with ID LNFOS gets the flag; for every other program this method does
        // nothing.
        if (!"LNFOS".equals(api.getProgramID())) {
            return;
        }

        logger.trace("Writing externalRestart-flag to CustomizedJDKParameters.ln4");
        CustomJDKParameters.setCustomExternalRestart(api.getDescriptorPath());
    }

    private void reloadDaemon(@NotNull String service) throws KickStarterException, ServiceUpdateException {
        logger.trace("Reloading systemd service manager");
        runCommand(service, "systemctl", "daemon-reload");
    }

    private boolean isServiceRegistered(@NotNull String service) throws KickStarterException {
        // tail keeps only the summary line of list-unit-files, so the pipeline's exit code is
        // tail's and a missing unit shows up in the text, not as a failure; only the one-unit
        // summary counts as registered.
        String command = "systemctl list-unit-files " + service + ".service | tail -n 1";
        String output = runCommandOutput(service, "/bin/sh", "-c", command);
        return output.matches("1 unit files listed.");
    }

    private @NotNull String showUnitProperty(@NotNull String service, @NotNull String property) throws KickStarterException {
        String command = "systemctl show --property=" + property + " " + service;
        String output = runCommandOutput(service, "/bin/sh", "-c", command);

        // strip the 'Property=' prefix
        return output.substring(property.length() + 1);
    }

    private void runCommand(@NotNull String service, @NotNull String... command) throws KickStarterException, ServiceUpdateException {
        try {
            logger.trace("Starting process: {}", String.join(" ", command));
            // inheritIO sends the child's output to this process's console, so nothing is captured
            // here.
            Process process = ProcessExecutor.execute(new ProcessBuilder(command).inheritIO());
            logger.trace("Process {} started", process.pid());

            int rc = process.waitFor();

            // Any nonzero exit code becomes a SERVICE_ACCESS_ERROR carrying the unit name and the
            // code.
            if(rc != 0) {
                throw new ServiceUpdateException(
                        ServiceUpdateException.Type.SERVICE_ACCESS_ERROR,
                        service, rc);
            }
        } catch (IOException e) {
            throw serviceAccessError(service, e);
        } catch (InterruptedException e) {
            throw new KickStarterException(UIText.DE("Der Vorgang wurde abgebrochen."), e);
        }
    }

    private @NotNull String runCommandOutput(@NotNull String service, @NotNull String... command) throws KickStarterException {
        try {
            logger.trace("Starting process: {}", String.join(" ", command));
            // Merging stderr into stdout means error text is read along with the output and one
            // stream suffices.
            Process process = ProcessExecutor.execute(new ProcessBuilder(command).redirectErrorStream(true));
            logger.trace("Process {} started", process.pid());

            var outputStream = process.getInputStream();
            // Reading to end of stream before waitFor keeps the child from stalling on a full
            // output pipe.
            byte[] rawOutput = outputStream.readAllBytes();

            int rc = process.waitFor();

            if(rc != 0) {
                // Nonzero exit codes are wrapped in a KickStarterException because this method
                // declares only that type.
                throw new KickStarterException(
                        new ServiceUpdateException(
                            ServiceUpdateException.Type.SERVICE_ACCESS_ERROR,
                            service, rc));
            } else {
                // strip removes the trailing newline so callers can compare and slice the text
                // directly.
                return new String(rawOutput, StandardCharsets.UTF_8).strip();
            }
        } catch (IOException e) {
            throw serviceAccessError(service, e);
        } catch (InterruptedException e) {
            throw new KickStarterException(UIText.DE("Der Vorgang wurde abgebrochen."), e);
        }
    }

    /**
     * Builds the German user message naming the service, keeping the IOException as cause.
     */
    private @NotNull KickStarterException serviceAccessError(@NotNull String serviceName, @NotNull IOException exception) {
        return new KickStarterException(
                UIText.textDE("Beim Zugriff auf den Dienst '%1' ist ein Fehler aufgetreten.")
                        .param("%1", Text.safeValueOf(serviceName)).build(),
                exception);
    }
}
