package com.calnolio.lnswmgr_core.util;

import com.calnolio.file.FilePath;
import com.calnolio.program.ProgramDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A program descriptor and its location in temp directory.
 */
public final class NewProgramDescriptor {

    /**
     * The temporary program descriptor file.
     */
    public final FilePath tempProgramDescriptorFile;

    /**
     * The new program descriptor.
     */
    public final ProgramDescriptor programDescriptor;

    /**
     * Holds the temp file and the descriptor created from it as one value. Both are required to be
     * non-null.
     */
    public NewProgramDescriptor(@NotNull FilePath tempProgramDescriptorFile, @NotNull ProgramDescriptor programDescriptor) {
        this.tempProgramDescriptorFile = tempProgramDescriptorFile;
        this.programDescriptor = programDescriptor;
    }
}
