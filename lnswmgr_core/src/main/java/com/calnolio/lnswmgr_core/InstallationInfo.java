/*
 * Holds the stored state of one installation: its name, host, optional cloud request and execution
 * context, parameter values and installation type. It reads and writes this state as the file
 * info.ln7 in an installation directory through ProgramPaths' beam methods. fromLocalDirectory
 * loads the file with a Legacy resolver for data stored before installationType existed, and
 * writes the file back when that resolver ran without failing. The generated reader constructor
 * and $write handle the fields in one fixed order that both must keep.
 */
package com.calnolio.lnswmgr_core;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableObject;
import com.calnolio.base.scotty.Legacy;
import com.calnolio.base.scotty.Since;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.lnswmgr_core.service.ServiceHandler;
import com.calnolio.program.InstallationParameterValue;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.ProgramType;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable data class to hold all information required to determine the state of an installation.
 */
@EnhancedBySuperJava
public final class InstallationInfo extends BeamableObject {

    /**
     * Records installationType as a field added later, with UIApplication as its default.
     */
    public static final BeamInfo<InstallationInfo> BEAM_INFO = BeamInfo.of(InstallationInfo.class, 779, 2243)
            .added("installationType", access -> InstallationType.UIApplication)
            .build();

    /**
     * Passed to both materializeFromLocalFile and beamToLocalFile, so reading and writing use the
     * same format version.
     */
    private static final int FORMAT_VERSION = 7;

    private static final String FILE_EXTENSION = ".ln7";

    /**
     * Resolves to "info.ln7"; exists, fromLocalDirectory and toLocalDirectory all use this name.
     */
    private static final String INFO_FILE_NAME = "info" + FILE_EXTENSION;

    /**
     * The name of the installation.
     */
    public final @NotNull String installationName;

    /**
     * The host the installation refers to.
     */
    public final @NotNull String host;

    /**
     * The cloud request for the installation.
     */
    public final @Nullable String cloudRequest;

    /**
     * An ID to identify the installation in context of the system.
     */
    public final @Nullable String executionContext;

    /**
     * The list of installation parameter values.
     */
    public final @NotNull IList<InstallationParameterValue> installationParameterValues;

    /**
     * The way according to which this installation is performed.
     */
    @Since(1)
    public final @NotNull InstallationType installationType;

    public static boolean exists(DirectoryPath installationInfoDirectory) throws IOException {
        return installationInfoDirectory.filePathOf(INFO_FILE_NAME).exists();
    }

    public static InstallationInfo fromLocalDirectory(DirectoryPath installationInfoDirectory) throws IOException {
        // This precondition is checked only when assertions are enabled; otherwise nothing in this
        // method checks that the file exists before reading it.
        assert exists(installationInfoDirectory);
        FilePath filePath = installationInfoDirectory.filePathOf(INFO_FILE_NAME);

        // The Legacy-workaround re-saves the installation info if InstallationType was missing
        boolean[] legacyWorkaroundApplied = {false};

        // Called only when the stored data lacks installationType. Non-OFFLINE directories get
        // UIApplication. An OFFLINE directory named "Foo" gets Service only if the service
        // "CalnoLio_Foo" is installed. UnprivilegedService is never inferred.
        Legacy legacy = new Legacy().field(InstallationInfo.class, "installationType", context -> {
            // Set before the lookup, so every result, including the UIApplication fallback,
            // triggers the write-back below.
            legacyWorkaroundApplied[0] = true;
            try {
                if (!Program.isProgramDirectory(installationInfoDirectory, ProgramType.OFFLINE)) {
                    return InstallationType.UIApplication;
                }
                String serviceName = "CalnoLio_" + installationInfoDirectory.name();
                // Availability is checked first, so no ServiceHandler is created where none is
                // available.
                if (ServiceHandler.isServiceHandlerAvailable()
                        && ServiceHandler.create(false).getServiceStatus(serviceName).isInstalled()) {
                    return InstallationType.Service;
                }
            } catch (IOException | KickStarterException exception) {
                // A failed lookup is not written back, so the next load asks again.
                legacyWorkaroundApplied[0] = false;
                LogManager.getLogger(InstallationInfo.class)
                        .warn("Legacy for installationType failed for program installed in directory '" + installationInfoDirectory.toString() + "'!");
            }
            // Reached when the OFFLINE directory has no installed service, or after a failed
            // lookup; in the latter case the flag has already been reset.
            return InstallationType.UIApplication;
        });

        // An empty result from ProgramPaths becomes an IOException that names the file.
        InstallationInfo loaded = ProgramPaths.get().materializeFromLocalFile(InstallationInfo.class, FORMAT_VERSION, filePath, legacy).orElseThrow(() -> new IOException("Couldn't find installation info in file: " + filePath));

        if (legacyWorkaroundApplied[0]) {
            // Rewrites the file so the inferred installationType is stored, and the next load
            // neither infers it nor rewrites the file again.
            loaded.toLocalDirectory(installationInfoDirectory);
            LogManager.getLogger(InstallationInfo.class)
                    .info("Legacy for installationType succeeded for program installed in directory '" + installationInfoDirectory.toString() + "'!");
        }

        return loaded;
    }

    @EnhancedBySuperJava
    public InstallationInfo(@NotNull String installationName,
                            @NotNull String host,
                            @Nullable String cloudRequest,
                            @Nullable String executionContext,
                            @NotNull IList<InstallationParameterValue> installationParameterValues,
                            @NotNull InstallationType installationType) {
        this.installationName = installationName;
        this.host = host;
        this.cloudRequest = cloudRequest;
        this.executionContext = executionContext;
        this.installationParameterValues = installationParameterValues;
        this.installationType = installationType;
        // Runs after all fields are assigned, so BEAM_INFO checks the complete object.
        BEAM_INFO.validate(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        InstallationInfo that = (InstallationInfo) o;
        // Compares all six fields, the enum by identity and the rest with Objects.equals, which
        // treats two null cloudRequest or two null executionContext values as equal.
        return Objects.equals(installationName, that.installationName)
                && Objects.equals(host, that.host) && Objects.equals(cloudRequest, that.cloudRequest)
                && Objects.equals(executionContext, that.executionContext)
                && Objects.equals(installationParameterValues, that.installationParameterValues)
                && installationType == that.installationType;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(installationName, host, cloudRequest, executionContext, installationParameterValues,
                            installationType);
    }

    public void toLocalDirectory(DirectoryPath installationInfoDirectory) throws IOException {
        // Writes to the same info file name that fromLocalDirectory reads, using FORMAT_VERSION.
        ProgramPaths.get().beamToLocalFile(this, FORMAT_VERSION, installationInfoDirectory.filePathOf(INFO_FILE_NAME));
    }

    @GeneratedBySuperJava
    protected InstallationInfo(BeamableObjectReader reader) throws java.io.IOException {
        super(reader);
        // The read order must match the write order in $write and the fields in _ScottysAgent.
        ValueReader valueReader = reader.position("installationName");
        // All six fields are read from the one ValueReader positioned at installationName, and
        // each call takes the next stored value.
        this.installationName = valueReader.readString();
        this.host = valueReader.readString();
        this.cloudRequest = valueReader.readString();
        this.executionContext = valueReader.readString();
        this.installationParameterValues = valueReader.readBeamable(com.calnolio.base.collection.list.IList.class,
            new GenericReader[] {elementReader -> elementReader.readBeamable(InstallationParameterValue.class)});
        this.installationType = valueReader.readBeamable(InstallationType.class);
        // Validation against BEAM_INFO runs only after every field is set, as in the public
        // constructor.
        reader.validate(this, BEAM_INFO);
    }

    @GeneratedBySuperJava
    protected static void $write(InstallationInfo beamable, ValueWriter writer) throws java.io.IOException {
        // Writes the fields in the order the reader constructor reads them; the list elements each
        // go through the element writer given in the array.
        writer.writeString(beamable.installationName)
            .writeString(beamable.host)
            .writeString(beamable.cloudRequest)
            .writeString(beamable.executionContext)
            .writeBeamable(beamable.installationParameterValues,
                new GenericWriter[] {(valueWriter, value) -> valueWriter.writeBeamable(value)})
            .writeBeamable(beamable.installationType);
    }

}
