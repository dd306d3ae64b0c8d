/*
 * An installed program built from a descriptor file and an install directory that holds its
 * InstallationInfo. The constructor reads both and parses the stored host. After that, the host
 * can only change through setHost, and the descriptor only through refreshProgramDescriptor.
 * Running state takes one of two paths, chosen by the installation type. Service installations go
 * through ServiceHandler and the cached serviceState. Other installations use a launcher process
 * kept in the process field. Root directories are chosen by the same offline test as
 * KickStarterAPIUtils, so the data-folder checks agree with the install layout.
 */
package com.calnolio.lnswmgr_core;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.service.ServiceHandler;
import com.calnolio.lnswmgr_update.ServiceState;
import com.calnolio.lnswmgr_update.ServiceStatus;
import com.calnolio.lnswmgr_update.ServiceUpdateException;
import com.calnolio.lnswmgr_update.executor.ProcessExecutor;
import com.calnolio.program.InstallationId;
import com.calnolio.program.InstallationParameterValue;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;
import com.calnolio.program.SwReleaseId;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.notnull.NotNullProperty;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * An installed program: its descriptor file and its install directory, which holds its
 * InstallationInfo.
 */
public final class Program extends AbstractProgram {

    private static final Logger logger = LogManager.getLogger(Program.class);

    @NotNull
    private final FilePath descriptorPath;
    @NotNull
    private final DirectoryPath installDir;
    @NotNull
    private final InstallationInfo installationInfo;
    /**
     * Starts as the InstallationInfo host; setHost changes only this field, not the stored
     * InstallationInfo.
     */
    @NotNull
    private URL host;
    /**
     * Holds the last status read; it starts as not installed, UNKNOWN, pid -1, until
     * refreshServiceState runs.
     */
    @NotNull
    private final NotNullProperty<ServiceStatus> serviceState;
    /**
     * The process started by setRunning for an installation that is not a service.
     */
    private Process process;

    /**
     * Reads the descriptor and the InstallationInfo of the install directory.
     */
    public Program(@NotNull FilePath descriptorPath, @NotNull DirectoryPath installDir) throws IOException {
        // Throws IOException if pd.json cannot be read.
        super(ProgramDescriptor.readFromFile(descriptorPath));
        this.descriptorPath = descriptorPath;
        this.installDir = installDir;
        // The directory must already hold an InstallationInfo.
        this.installationInfo = InstallationInfo.fromLocalDirectory(installDir);
        // A host string that is not a valid URL throws MalformedURLException, an IOException.
        this.host = new URL(installationInfo.host);
        // Named "CalnoLio_" plus the directory name, as the service handlers name it.
        this.serviceState = new SimpleNotNullProperty<>(
                new ServiceStatus("CalnoLio_" + installDir.name(), false, ServiceState.UNKNOWN, -1));
    }

    /**
     * True if the directory lies below the program data root of the type and holds an
     * InstallationInfo.
     */
    public static boolean isProgramDirectory(@NotNull DirectoryPath directory, @NotNull ProgramType programType) throws IOException {
        // subPathTo gives null outside the root, and && then skips the InstallationInfo check.
        return rootDirectoryOf(programType).subPathTo(directory) != null && InstallationInfo.exists(directory);
    }

    /**
     * Gives "scheme://authority/" of the URI.
     */
    public static @NotNull String createHostString(@NotNull URI uri) {
        return uri.getScheme() + "://" + uri.getRawAuthority() + "/";
    }

    private static DirectoryPath rootDirectoryOf(@NotNull ProgramType programType) {
        // The same choice of root as in KickStarterAPIUtils.
        if (programType == ProgramType.OFFLINE || programType == ProgramType.OFFLINE_UPDATABLE_DIRECT) {
            return ProgramPaths.get().programDataDirectory.offlineProgramRootDirectory;
        } else {
            return ProgramPaths.get().programDataDirectory.onlineProgramRootDirectory;
        }
    }

    @Override
    public @NotNull FilePath getDescriptorPath() {
        return descriptorPath;
    }

    @Override
    public @NotNull DirectoryPath getInstallDir() {
        return installDir;
    }

    @Override
    public @NotNull Name getName() {
        return Name.valueOf(installationInfo.installationName);
    }

    @Override
    public @NotNull URL getHost() {
        return host;
    }

    @Override
    public void setHost(@NotNull URL host) {
        this.host = host;
    }

    @Override
    public @NotNull NotNullProperty<ServiceStatus> propServiceState() {
        return serviceState;
    }

    @Override
    public void refreshServiceState() throws KickStarterException {
        // Queries the platform handler and stores the result; a failed query throws and leaves the
        // old status.
        serviceState.set(ServiceHandler.create(false).getServiceStatus(this));
    }

    @Override
    public @NotNull R_ObservableBoolean isRunning() {
        // The lambda is evaluated on each get(), so it reflects the state at that moment. A
        // non-service program that was never started reads false.
        return () -> isServiceInstallation()
                ? serviceState.get().state() == ServiceState.RUNNING
                : process != null && process.isAlive();
    }

    @Override
    public boolean isUpdating() {
        // Nothing in this library runs an update.
        return false;
    }

    /**
     * A service installation starts or stops its service; any other starts or stops the program's
     * launcher. A failure is logged and leaves the state as it was.
     */
    @Override
    public void setRunning(boolean isRunning) {
        try {
            if (isServiceInstallation()) {
                ServiceHandler serviceHandler = ServiceHandler.create(true);
                if (isRunning) {
                    serviceHandler.startService(this);
                } else {
                    serviceHandler.stopService(this);
                }
                // Re-reads the status after a start or stop, so isRunning sees the change.
                refreshServiceState();
            } else if (isRunning && !isRunning().get()) {
                // Runs the CalnoLio launcher from the bin directory with the install directory
                // name as argument.
                process = ProcessExecutor.execute(new ProcessBuilder(
                        ProgramPaths.get().programDirectory.binDirectory.filePathOf("CalnoLio").toString(), installDir.name()));
            } else if (!isRunning && process != null) {
                process.destroy();
                // Waits at most ten seconds; if the process still lives then, the method returns
                // anyway, and isRunning keeps reporting it.
                process.waitFor(10, TimeUnit.SECONDS);
            }
        } catch (KickStarterException | ServiceUpdateException | IOException | RuntimeException e) {
            // RuntimeException is caught too, so callers of setRunning never see a failure.
            logger.warn("Could not " + (isRunning ? "start" : "stop") + " the program in " + installDir, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public @NotNull String createGotoUri() {
        return host.getProtocol() + "://" + host.getAuthority() + "/" + getProgramID();
    }

    @Override
    public @NotNull InstallationId getInstallationID() {
        // The installation id is the install directory name.
        return InstallationId.of(installDir.name());
    }

    /**
     * True if the .data twin of the install directory exists: root/.data/X for root/X.
     */
    @Override
    public boolean existsDataFolder() {
        DirectoryPath root = rootDirectoryOf(getProgramType());
        var relative = root.subPathTo(installDir);
        // For root R and install dir R/Planner this checks R/.data/Planner. A directory outside
        // the root gives false, not an exception.
        return relative != null && root.directoryPathOf(".data").directoryPathOf(relative).exists();
    }

    @Override
    public boolean isServiceInstallation() {
        return installationInfo.installationType.isServiceInstallation();
    }

    @Override
    public boolean refreshProgramDescriptor() throws IOException {
        ProgramDescriptor current = ProgramDescriptor.readFromFile(descriptorPath);
        // An equal descriptor leaves the field as it is and reports no change.
        if (current.equals(programDescriptor)) {
            return false;
        }
        programDescriptor = current;
        return true;
    }

    /**
     * The installation parameter value named "port".
     */
    @Override
    public int port() throws KickStarterException {
        // The first parameter named "port" decides. A value that is not an integer throws with the
        // parse error as cause, and a missing entry throws too.
        for (InstallationParameterValue parameter : installationInfo.installationParameterValues) {
            if ("port".equals(parameter.name)) {
                try {
                    return Integer.parseInt(parameter.value);
                } catch (NumberFormatException e) {
                    throw new KickStarterException(noPortMessage(), e);
                }
            }
        }
        throw new KickStarterException(noPortMessage());
    }

    private UIText noPortMessage() {
        return UIText.textDE("Für die Anwendung '%1' ist kein gültiger Port eingetragen.")
                .param("%1", Text.safeValueOf(installationInfo.installationName)).build();
    }

    @Override
    public @NotNull SwReleaseId getSwReleaseId() {
        return getSwReleaseInfo().swReleaseId;
    }

    @Override
    public @NotNull URI getOnlineProgramRestRoute() throws URISyntaxException {
        return new URI(createHostString(host.toURI()) + "rest/update/v1/assemblies/" + getProgramID());
    }
}
