package com.calnolio.lnswmgr_core;

import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.program.InstallationId;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramType;
import com.calnolio.program.SwReleaseId;
import com.calnolio.program.SwReleaseInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.notnull.NotNullProperty;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides an API to a program. Note that a program is located by its descriptor file.
 * Some generic properties are offered by this interface.
 */
public interface ProgramAPI {
    /**
     * Path to the program descriptor for this program.
     */
    @NotNull
    FilePath getDescriptorPath();

    /**
     * The program installation directory.
     */
    @NotNull
    DirectoryPath getInstallDir();

    /**
     * The name of this program.
     *
     * @return the name of the program.
     */
    @NotNull
    Name getName();

    /**
     * Get the host of the program.
     * To change the host, use {@link #setHost(URL)} below.
     *
     * @return the host
     */
    @NotNull
    URL getHost();

    /**
     * Set the host of the program for this {@link ProgramAPI} object.
     */
    void setHost(@NotNull URL host);

    /**
     * The service status of the program
     *
     * @return a NotNullProperty containing the {@link ServiceStatus} of the program.
     */
    @NotNull
    NotNullProperty<ServiceStatus> propServiceState();

    /**
     * Refreshes the service status
     * @throws KickStarterException if the refresh fails
     */
    void refreshServiceState() throws KickStarterException;

    /**
     * True if program is started and false if program is stopped.
     */
    @NotNull
    R_ObservableBoolean isRunning();

    /**
     * Flag to keep track of an update in progress
     * @return true if currently updating
     */
    boolean isUpdating();

    /**
     * Start or stop a program
     * @param isRunning needs to be TRUE to start the program, and FALSE to stop it
     */
    void setRunning(boolean isRunning);

    /**
     * Gets the release info of the program
     */
    SwReleaseInfo getSwReleaseInfo();

    /**
     * get name of program
     */
    String getProgramName();

    /**
     * get id of program
     */
    String getProgramID();

    /**
     * get type of program
     */
    ProgramType getProgramType();

    /**
     * checks whether program can be installed as a service
     */
    boolean isServiceCapable();

    /**
     * true if the program requires root privileges
     */
    boolean isRequiresRootPrivileges();

    /**
     * Updates the swReleaseInfo of this program
     */
    void updateSwReleaseInfo(SwReleaseInfo swReleaseInfo);

    /**
     * Creates the goto URI of this program
     */
    @NotNull String createGotoUri();

    /**
     * Getter for the installation id, if any
     * {@link InstallationId}
     */
    @Nullable
    InstallationId getInstallationID();

    /**
     * Checks whether the data folder exists
     */
    boolean existsDataFolder();

    /**
     * Returns true if this is a service installation, otherwise false
     */
    boolean isServiceInstallation();

    /**
     * @return Returns the execution mode of the current installation
     */
    @NotNull ProgramExecutionMode programExecutionMode();

    /**
     * Reloads the program descriptor of this {@link ProgramAPI}.
     *
     * @return true if the program descriptor was refreshed, false otherwise.
     */
    boolean refreshProgramDescriptor() throws IOException, OpenTunnelFailedException;

    /**
     * Retrieves the port of the program.
     *
     * @return the configured port
     * @throws KickStarterException if not able to retrieve the port.
     */
    int port() throws KickStarterException;

    /**
     * Gets the current {@link SwReleaseId}
     *
     * @return current {@link SwReleaseId}
     */
    @NotNull SwReleaseId getSwReleaseId();

    /**
     * The URISyntaxException means this route is assembled as a URI when called, not read from
     * stored state. Callers must handle the case where the values it is built from do not form a
     * valid URI.
     */
    @NotNull URI getOnlineProgramRestRoute() throws URISyntaxException;
}
