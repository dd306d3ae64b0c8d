package com.calnolio.lnswmgr_core.service;

import com.calnolio.base.misc.OperatingSystem;
import com.calnolio.lnswmgr_core.KickStarterException;
import com.calnolio.lnswmgr_core.ProgramAPI;
import com.calnolio.lnswmgr_core.service._internal.LinuxServiceHandler;
import com.calnolio.lnswmgr_core.service._internal.CalnoLioServiceHandler;
import com.calnolio.lnswmgr_core.service._internal.WindowsServiceHandler;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.lnswmgr_update.ServiceUpdateException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for handling OS system services (Windows, Linux)
 */
public interface ServiceHandler {

    /**
     * Installs an CalnoLio program as an service
     *
     * @param api A description of the program to be installed
     * @param serviceStartType Determines whether the service automatically
     *                         starts along with the operating system
     * @throws KickStarterException Thrown if the service cannot be installed
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void installService(@NotNull ProgramAPI api,
                        @NotNull ServiceStartType serviceStartType) throws KickStarterException, ServiceUpdateException;

    /**
     * Installs an CalnoLio program as an service and starts it
     *
     * @param api A description of the program to be installed
     * @param serviceStartType Determines whether the service automatically
     *                         starts along with the operating system
     * @throws KickStarterException Thrown if the service cannot be installed
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void installServiceAndStart(@NotNull ProgramAPI api,
                                @NotNull ServiceStartType serviceStartType) throws KickStarterException, ServiceUpdateException;

    /**
     * Uninstalls an CalnoLio program service
     *
     * @param api A description of the service to be uninstalled
     * @throws KickStarterException Thrown if the service cannot be uninstalled
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void uninstallService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException;

    /**
     * Starts an CalnoLio program service that was already installed
     *
     * @param api A description of the service to be started
     * @throws KickStarterException Thrown if the service cannot be started
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void startService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException;

    /**
     * Stops an CalnoLio program service that was already installed and started
     *
     * @param api A description of the service to be stopped
     * @throws KickStarterException Thrown if the service cannot be stopped
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void stopService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException;

    /**
     * Restarts an CalnoLio program service that was already installed and started
     *
     * @param api A description of the service to be restarted
     * @throws KickStarterException Thrown if the service cannot be restarted
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    void restartService(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException;

    /**
     * Returns true when the service manager supports killing service processes.
     *
     * @return True when the service manager supports killing service processes.
     */
    default boolean killServiceProcessSupported() {
        // Callers should check this before calling killServiceProcess, because the default
        // implementation there throws instead of killing.
        return false;
    }

    /**
     * Kills the running process of the service. Not supported by default.
     *
     * @param api A description of the service to be killed
     * @throws KickStarterException Thrown if the service process cannot be killed
     * @throws ServiceUpdateException Thrown if the service is not known by the underlying service manager
     */
    default void killServiceProcess(@NotNull ProgramAPI api) throws KickStarterException, ServiceUpdateException {
        // This is unchecked and not one of the declared exceptions, so calling this on a handler
        // that keeps the defaults fails at runtime.
        throw new UnsupportedOperationException("Kill services process not supported.");
    }

    /**
     * Returns the status of an installed service
     *
     * @param api A description of the service to be inspected
     * @return The requested service status
     * @throws KickStarterException Thrown if the status couldn't be retrieved
     */
    public @NotNull ServiceStatus getServiceStatus(@NotNull ProgramAPI api) throws KickStarterException;

    /**
     * Returns the status of an installed service
     *
     * @param service The name of the service to be inspected
     * @return The requested service status
     * @throws KickStarterException Thrown if the status couldn't be retrieved
     */
    public @NotNull ServiceStatus getServiceStatus(@NotNull String service) throws KickStarterException;


    // -----------------------------------------------------------------------------------------------------------------
    //
    //                                              static
    //
    // -----------------------------------------------------------------------------------------------------------------

    // /etc/systemd/system
    static final Path LINUX_SERVICE_DIRECTORY = Path.of("/", "etc", "systemd", "system");

    /**
     * Creates a service handler according to the operating system type.
     *
     * @param needWritePermission Flag if sufficient permissions are necessary or not
     * @return New service handler for this platform
     */
    static @NotNull ServiceHandler create(boolean needWritePermission) {
        // Both create and canElevateRights read the platform from OperatingSystem.get(), so they
        // always agree on the branch taken.
        switch(OperatingSystem.get()) {
            case WINDOWS -> {
                if(needWritePermission) {
                    // On Windows the write permission flag picks the implementation:
                    // CalnoLioServiceHandler goes through the admin executable for changes, and
                    // WindowsServiceHandler serves read-only use.
                    return new CalnoLioServiceHandler();
                } else {
                    return new WindowsServiceHandler();
                }
            }
            case LINUX -> {
                // Linux uses one handler either way. Install and uninstall write and delete unit
                // files in this directory, so missing rights fail here at creation rather than
                // halfway through an install.
                if(needWritePermission && !Files.isWritable(LINUX_SERVICE_DIRECTORY)) {
                    throw new IllegalStateException(String.format(
                            "Missing write permissions to %s. Run as administrator, please.",
                            LINUX_SERVICE_DIRECTORY));
                }
                return new LinuxServiceHandler();
            }
            // Callers that must not fail on unknown platforms should check
            // isServiceHandlerAvailable first, which returns false instead of throwing.
            default -> throw new IllegalStateException(String.format(
                    "Service handling on platform %s not supported yet!", OperatingSystem.get()));
        }
    }

    /**
     * Returns true if the underlying service manager supports elevating rights
     *
     * @return True if the underlying service manager supports elevating rights
     */
    static boolean canElevateRights() {
        // This is the same writability test that create(true) makes on Linux, so a true result
        // there means create(true) will not throw.
        return switch(OperatingSystem.get()) {
            case WINDOWS -> true;
            case LINUX -> Files.isWritable(LINUX_SERVICE_DIRECTORY);
            // Unlike isServiceHandlerAvailable, an unsupported platform throws here instead of
            // returning false.
            default -> throw new IllegalStateException(String.format(
                    "Service handling on platform %s not supported yet!", OperatingSystem.get()));
        };
    }

    /**
     * Returns true when this OS supports service interaction
     *
     * @return True when this OS supports service interaction
     */
    static boolean isServiceHandlerAvailable() {
        return switch(OperatingSystem.get()) {
            case WINDOWS -> true;
            // This only checks that the directory exists, not that it is writable, so this can be
            // true while create(true) still throws.
            case LINUX -> Files.exists(LINUX_SERVICE_DIRECTORY);
            default -> false;
        };
    }
}
