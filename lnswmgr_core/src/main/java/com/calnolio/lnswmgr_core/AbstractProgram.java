/*
 * Base class for programs. It answers every ProgramAPI query from one ProgramDescriptor held in a
 * field, reading that descriptor's public fields directly. updateSwReleaseInfo replaces the whole
 * descriptor with a copy that differs only in its release info, so getters called afterwards see
 * the new value.
 */
package com.calnolio.lnswmgr_core;

import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramExecutionMode;
import com.calnolio.program.ProgramType;
import com.calnolio.program.SwReleaseInfo;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractProgram implements ProgramAPI {

    /**
     * Not final, because updateSwReleaseInfo replaces it with a rebuilt descriptor instead of
     * changing the existing one.
     */
    @NotNull
    protected ProgramDescriptor programDescriptor;

    /**
     * Creates new instance
     * @param programDescriptor must not be {@code null}
     */
    protected AbstractProgram(@NotNull ProgramDescriptor programDescriptor) {
        this.programDescriptor = programDescriptor;
    }

    @Override
    public final SwReleaseInfo getSwReleaseInfo() {
        return programDescriptor.swReleaseInfo;
    }

    @Override
    public final String getProgramName() {
        return programDescriptor.programName;
    }

    @Override
    public final String getProgramID() {
        return programDescriptor.programId;
    }

    @Override
    public final ProgramType getProgramType() {
        return programDescriptor.programType;
    }

    @Override
    public final boolean isServiceCapable() {
        // True for SERVICE_AND_PROGRAM and SERVICE_ONLY; every other execution mode yields false.
        return programDescriptor.programExecutionMode == ProgramExecutionMode.SERVICE_AND_PROGRAM || programDescriptor.programExecutionMode == ProgramExecutionMode.SERVICE_ONLY;
    }

    @Override
    public final boolean isRequiresRootPrivileges() {
        return programDescriptor.requiresRootPrivileges;
    }

    @Override
    public @NotNull ProgramExecutionMode programExecutionMode() {
        return programDescriptor.programExecutionMode;
    }

    /**
     * Updates the {@link #getSwReleaseInfo()} in program descriptor
     * @param swReleaseInfo is new software release information
     */
    @Override
    public final void updateSwReleaseInfo(SwReleaseInfo swReleaseInfo) {
        // The arguments are positional, so adding or reordering a descriptor field needs a
        // matching change here. Every field is copied from the current descriptor except
        // swReleaseInfo, which takes the given value.
        programDescriptor = ProgramDescriptor.of(
                programDescriptor.minSoftwareManagerSwReleaseId,
                swReleaseInfo,
                programDescriptor.programId,
                programDescriptor.programName,
                programDescriptor.programType,
                programDescriptor.requiresRootPrivileges,
                programDescriptor.programResources,
                programDescriptor.dictionaryBundleName,
                programDescriptor.downloadLocations,
                programDescriptor.installationParameters,
                programDescriptor.jdkId,
                programDescriptor.jdkParameters,
                programDescriptor.customizableJdkParameters,
                programDescriptor.mainModule,
                programDescriptor.mainClass,
                programDescriptor.mainClassParameters,
                programDescriptor.ramSettings,
                programDescriptor.startWithClasspath,
                programDescriptor.dataTransferMethod,
                programDescriptor.programExecutionMode
        );
    }

}
