// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * What a program release is and how it is run, read from a JSON file that holds these 20 fields by
 * name.
 */
public final class ProgramDescriptor {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public final SwReleaseId minSoftwareManagerSwReleaseId;
    public final SwReleaseInfo swReleaseInfo;
    public final String programId;
    public final String programName;
    public final ProgramType programType;
    public final boolean requiresRootPrivileges;
    public final List<String> programResources;
    public final String dictionaryBundleName;
    public final List<String> downloadLocations;
    public final List<String> installationParameters;
    public final String jdkId;
    public final List<JdkParameter> jdkParameters;
    public final List<JdkParameter> customizableJdkParameters;
    public final String mainModule;
    public final String mainClass;
    public final List<String> mainClassParameters;
    public final RamSettings ramSettings;
    public final boolean startWithClasspath;
    public final String dataTransferMethod;
    public final ProgramExecutionMode programExecutionMode;

    @JsonCreator
    private ProgramDescriptor(@JsonProperty("minSoftwareManagerSwReleaseId") SwReleaseId minSoftwareManagerSwReleaseId,
                              @JsonProperty("swReleaseInfo") SwReleaseInfo swReleaseInfo,
                              @JsonProperty("programId") String programId,
                              @JsonProperty("programName") String programName,
                              @JsonProperty("programType") ProgramType programType,
                              @JsonProperty("requiresRootPrivileges") boolean requiresRootPrivileges,
                              @JsonProperty("programResources") List<String> programResources,
                              @JsonProperty("dictionaryBundleName") String dictionaryBundleName,
                              @JsonProperty("downloadLocations") List<String> downloadLocations,
                              @JsonProperty("installationParameters") List<String> installationParameters,
                              @JsonProperty("jdkId") String jdkId,
                              @JsonProperty("jdkParameters") List<JdkParameter> jdkParameters,
                              @JsonProperty("customizableJdkParameters") List<JdkParameter> customizableJdkParameters,
                              @JsonProperty("mainModule") String mainModule,
                              @JsonProperty("mainClass") String mainClass,
                              @JsonProperty("mainClassParameters") List<String> mainClassParameters,
                              @JsonProperty("ramSettings") RamSettings ramSettings,
                              @JsonProperty("startWithClasspath") boolean startWithClasspath,
                              @JsonProperty("dataTransferMethod") String dataTransferMethod,
                              @JsonProperty("programExecutionMode") ProgramExecutionMode programExecutionMode) {
        this.minSoftwareManagerSwReleaseId = minSoftwareManagerSwReleaseId;
        this.swReleaseInfo = swReleaseInfo;
        this.programId = programId;
        this.programName = programName;
        this.programType = programType;
        this.requiresRootPrivileges = requiresRootPrivileges;
        this.programResources = programResources == null ? List.of() : List.copyOf(programResources);
        this.dictionaryBundleName = dictionaryBundleName;
        this.downloadLocations = downloadLocations == null ? List.of() : List.copyOf(downloadLocations);
        this.installationParameters = installationParameters == null ? List.of() : List.copyOf(installationParameters);
        this.jdkId = jdkId;
        this.jdkParameters = jdkParameters == null ? List.of() : List.copyOf(jdkParameters);
        this.customizableJdkParameters = customizableJdkParameters == null ? List.of() : List.copyOf(customizableJdkParameters);
        this.mainModule = mainModule;
        this.mainClass = mainClass;
        this.mainClassParameters = mainClassParameters == null ? List.of() : List.copyOf(mainClassParameters);
        this.ramSettings = ramSettings == null ? RamSettings.DEFAULT : ramSettings;
        this.startWithClasspath = startWithClasspath;
        this.dataTransferMethod = dataTransferMethod;
        this.programExecutionMode = programExecutionMode == null ? ProgramExecutionMode.PROGRAM_ONLY : programExecutionMode;
    }

    public static ProgramDescriptor of(SwReleaseId minSoftwareManagerSwReleaseId, SwReleaseInfo swReleaseInfo, String programId,
                                       String programName, ProgramType programType, boolean requiresRootPrivileges,
                                       List<String> programResources, String dictionaryBundleName, List<String> downloadLocations,
                                       List<String> installationParameters, String jdkId, List<JdkParameter> jdkParameters,
                                       List<JdkParameter> customizableJdkParameters, String mainModule, String mainClass,
                                       List<String> mainClassParameters, RamSettings ramSettings, boolean startWithClasspath,
                                       String dataTransferMethod, ProgramExecutionMode programExecutionMode) {
        return new ProgramDescriptor(minSoftwareManagerSwReleaseId, swReleaseInfo, programId, programName, programType,
                requiresRootPrivileges, programResources, dictionaryBundleName, downloadLocations, installationParameters, jdkId,
                jdkParameters, customizableJdkParameters, mainModule, mainClass, mainClassParameters, ramSettings,
                startWithClasspath, dataTransferMethod, programExecutionMode);
    }

    public static ProgramDescriptor readFromFile(FilePath file) throws IOException {
        return MAPPER.readValue(JdkFileBridge.toJdkPath(file).toFile(), ProgramDescriptor.class);
    }

    /**
     * Equal when every field holds the same value, as written to a file.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProgramDescriptor && MAPPER.valueToTree(this).equals(MAPPER.valueToTree(o));
    }

    @Override
    public int hashCode() {
        return MAPPER.valueToTree(this).hashCode();
    }
}
