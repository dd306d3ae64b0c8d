/*
 * Immutable value describing a program that can be installed: its id, its localized name and its
 * program type. getProgramName never exposes a NIL name and builds a placeholder from the id
 * instead. Equality and hashing use the id and name but not the type.
 */
package com.calnolio.lnswmgr_core.data;

import com.calnolio.program.ProgramType;

import java.util.Objects;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

public final class InstallableProgram {
    private final String programId;
    private final Name programName;
    private final ProgramType programType;

    public InstallableProgram(String programId, Name programName, ProgramType programType) {
        this.programId = programId;
        this.programName = programName;
        this.programType = programType;
    }
    /**
     * Returns the program id.
     *
     * @return the program id
     */
    public String getProgramID() {
        return programId;
    }
    /**
     * Returns the localized program name.
     *
     * @return localized program name
     */
    @NotNull
    public Name getProgramName() {
        // For example, id "abc" with a NIL name yields the name "*abc", so the program still has a
        // visible label.
        return programName.isNIL() ? Name.safeValueOf("*" + programId) : programName;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InstallableProgram that = (InstallableProgram) o;
        // The type is left out, so two entries that differ only in program type are equal and hash
        // alike.
        return Objects.equals(programId, that.programId) &&
                Objects.equals(programName, that.programName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(programId, programName);
    }

    public ProgramType getProgramType() {
        return programType;
    }
}
