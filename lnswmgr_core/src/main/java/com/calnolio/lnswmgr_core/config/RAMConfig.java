package com.calnolio.lnswmgr_core.config;

import com.calnolio.file.FilePath;
import com.calnolio.program.JdkParameter;
import com.calnolio.program.ProgramDescriptor;
import com.calnolio.program.ProgramPaths;
import com.calnolio.program.RamSettings;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Optional;

import ln.base_binding.notnull.ObservableNotNull;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Int32;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * RAMConfig is responsible to read, write and validate the configurable RAM settings of an
 * installed program. The default settings come from the ProgramDescriptor of the program; custom
 * settings are stored in a local RAM settings file next to the given settings file.
 * <ul>
 * <li>If the user resets to the default values of the RAM parameters, the stored custom settings
 * and the custom JDK parameters are removed.
 * <li>If the user creates or updates the RAM parameter values, they are stored and can be written
 * as JDK parameters.
 * </ul>
 */
public final class RAMConfig {

    private static final Logger logger = LogManager.getLogger(RAMConfig.class);

    /**
     * Minimum RAM value in MB.
     */
    public static final int MINIMUM_MEMORY_MB = 128;

    /**
     * Holds the physical RAM of the local machine in MB, determined once when this class is
     * initialized.
     */
    public static final PhysicalRAMHandler MAXIMUM_ABSOLUTE_MEMORY_MB = detectPhysicalRam();

    /**
     * Holds the physical max ram size of the client machine and whether it could be read from an
     * OperatingSystemMXBean.
     */
    public final static class PhysicalRAMHandler {

        public static UIText RAM_NOT_DETERMINABLE_MESSAGE = UIText.DE( //
            "Die Größe des Systemarbeitsspeichers konnte nicht ermittelt werden. Bitte geben Sie einen absoluten Wert für den Arbeitsspeicher an!" //
        );

        /**
         * In MB; Integer.MAX_VALUE when not valid.
         */
        private final int ramMb;
        /**
         * False when the MXBean is not the com.sun.management variant, so physical RAM is unknown.
         */
        private final boolean valid;

        public PhysicalRAMHandler(final int ramMb, final boolean valid) {
            this.ramMb = ramMb;
            this.valid = valid;
        }

        public int getPhyiscalMaxRam() {
            return ramMb;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * Representing the RAM configuration error. Thrown if the new values do not match the
     * validation criteria.
     */
    public final static class RAMConfigException extends Exception {

        private final UIText message;

        private RAMConfigException(@NotNull final UIText message) {
            // Passing the text's string form keeps getMessage meaningful, e.g. for logging.
            super(message.toString());
            this.message = message;
        }

        @NotNull
        public UIText getUIText() {
            return message;
        }
    }

    /**
     * Holds the absolute or relative RAM settings.
     *
     */
    public enum Type {

        /**
         * RELATIVE values are percentages of physical RAM; ABSOLUTE values are MB.
         */
        RELATIVE(UIName.DE("Relativ (%)"), UIText.DE("%")), //
        ABSOLUTE(UIName.DE("Absolut (MB)"), UIText.DE("MB"));

        private final ObservableNotNull<UIName> textProperty;
        private final UIText unit;

        Type(final UIName text, final UIText unit) {
            this.textProperty = new SimpleNotNullProperty<>(text);
            this.unit = unit;
        }

        @NotNull
        public ObservableNotNull<UIName> getText() {
            return textProperty;
        }

        @NotNull
        public UIText getUnit() {
            return unit;
        }
    }

    /**
     * Set by readCustomizableParameters from the descriptor's "mem" and "minMem" JDK parameters.
     */
    private boolean minCustomizable = false;
    private boolean maxCustomizable = false;

    @NotNull
    private final RamSettings defaultSettings;
    @NotNull
    private Type memoryType = Type.ABSOLUTE;
    /**
     * Starts at MINIMUM_MEMORY_MB, not the descriptor minimum, until settings are loaded, set or
     * reset by useDefault.
     */
    private int minimumMemory = MINIMUM_MEMORY_MB;
    private int absoluteMaximumMemory;
    private int relativeMaximumMemory;
    private boolean usingDefault = true;
    @NotNull
    private final FilePath settingsFile;

    public RAMConfig(@NotNull final ProgramDescriptor pd, @NotNull final FilePath settingsFile) {
        this.settingsFile = settingsFile;
        defaultSettings = pd.ramSettings;
        absoluteMaximumMemory = defaultSettings.maxHeapSize;
        relativeMaximumMemory = defaultSettings.maxHeapSizeRel;
        readCustomizableParameters(pd);
        // Replace with loaded settings if set and valid
        loadSettings(settingsFile);
    }

    public boolean isUsingDefault() {
        return usingDefault;
    }

    public Int32 getDefaultMinimum() {
        return Int32.valueOf(defaultSettings.minHeapSize);
    }

    public Int32 getDefaultMaximum() {
        return Int32.valueOf(defaultSettings.maxHeapSize);
    }

    public boolean isMaxCustomizable() {
        return maxCustomizable;
    }

    public boolean isMinCustomizable() {
        return minCustomizable;
    }

    @NotNull
    public Type getMemoryType() {
        return memoryType;
    }

    public int getMinimumMemory() {
        return minimumMemory;
    }

    public int getAbsoluteMaximumMemory() {
        return absoluteMaximumMemory;
    }

    public int getRelativeMaximumMemory() {
        return relativeMaximumMemory;
    }

    /**
     * In MB for ABSOLUTE, in percent for RELATIVE.
     */
    public int getValidMaximum() {
        return memoryType == Type.ABSOLUTE ? absoluteMaximumMemory : relativeMaximumMemory;
    }

    /**
     * Resets the RAM parameters to the default values of the ProgramDescriptor. The stored custom
     * RAM settings and the custom JDK parameters are removed.
     */
    public void useDefault() throws IOException {
        // The in-memory state is reset before the files are touched, so it holds the defaults even
        // if deleting throws.
        usingDefault = true;
        memoryType = Type.ABSOLUTE;
        minimumMemory = defaultSettings.minHeapSize;
        absoluteMaximumMemory = defaultSettings.maxHeapSize;
        relativeMaximumMemory = defaultSettings.maxHeapSizeRel;
        deleteSettings();
        CustomJDKParameters.resetRamParameters(settingsFile);
    }

    public void setCustomMemory( //
        Int32 minMem, //
        Int32 maxMem, //
        Type type //
    ) throws IOException, RAMConfigException {
        // These fields are assigned before validate runs. A rejected call therefore leaves the new
        // values in memory, while the settings file is not written.
        usingDefault = false;
        memoryType = type;
        minimumMemory = minMem.intValue();

        if (type == Type.ABSOLUTE) {
            absoluteMaximumMemory = maxMem.intValue();
            relativeMaximumMemory = defaultSettings.maxHeapSizeRel;
        } else {
            absoluteMaximumMemory = defaultSettings.maxHeapSize;
            relativeMaximumMemory = maxMem.intValue();
        }

        final boolean maxMemAbsolute = type == Type.ABSOLUTE;
        final int absMaxMem = maxMemAbsolute ? maxMem.intValue() : relativeToAbsolute(maxMem.intValue());

        validate(minMem.intValue(), absMaxMem, type);
        // A relative maximum of 0 marks absolute settings. loadSettings reads maxHeapSizeRel == 0
        // as ABSOLUTE, so saving and loading must keep this convention.
        final int relMaxMem = maxMemAbsolute ? 0 : maxMem.intValue();
        saveSettings(RamSettings.of(minMem.intValue(), absMaxMem, relMaxMem));
    }

    /**
     * Writes the custom RAM values as JDK parameters, as far as they are customizable. Does
     * nothing while the default values are used.
     */
    public void writeRAMSettingsToJDKParameters() throws IOException, RAMConfigException {
        if (usingDefault) {
            return;
        }
        // A relative maximum is recomputed from the current physical RAM each time, e.g. 25 % of
        // 16384 MB gives 4096 MB.
        final int maxMem = memoryType == Type.ABSOLUTE ? absoluteMaximumMemory : relativeToAbsolute(relativeMaximumMemory);
        final int minMem = minCustomizable ? minimumMemory : MINIMUM_MEMORY_MB;
        // Each side that is not customizable is replaced by a bound its own check passes,
        // MINIMUM_MEMORY_MB or physical RAM. Validation then effectively checks only the
        // customizable values.
        final int maxMemCheck = maxCustomizable ? maxMem : MAXIMUM_ABSOLUTE_MEMORY_MB.getPhyiscalMaxRam();
        validate(minMem, maxMemCheck, memoryType);
        // Only customizable parameters are written as JDK parameters.
        if (minCustomizable) {
            CustomJDKParameters.writeMinMemory(settingsFile, minimumMemory);
        }
        if (maxCustomizable) {
            CustomJDKParameters.writeMaxMemory(settingsFile, maxMem);
        }

    }

    /**
     * Reloads the RAM settings from the local RAM settings file.
     *
     * @see com.calnolio.program.RamSettings
     */
    public void reloadRAMSettings() {
        loadSettings(settingsFile);
    }

    /**
     * Checks, if the combination of parameters is within the range of the physical RAM. Also, the
     * absolute maximum value of the RAM parameter must be lower or equal to the physical RAM of the
     * client machine. Fails if:
     *
     * <ul>
     * <li> minMem &gt; maxMem,
     * <li> If Type = Relative and the maximum physical RAM not defined
     * <li> maxMem &gt; hardware physical RAM
     * <li> minMem &lt; {@link #MINIMUM_MEMORY_MB}
     * </ul>
     */
    private void validate(final int minMem, final int maxMem, final Type type) throws RAMConfigException {
        // Physical RAM is detected again here rather than read from the cached handler. An unknown
        // value rejects the relative type before any other check.
        if (type == Type.RELATIVE && !detectPhysicalRam().isValid()) {
            throw new RAMConfigException(PhysicalRAMHandler.RAM_NOT_DETERMINABLE_MESSAGE);
        }

        if (minMem > maxMem) {
            throw new RAMConfigException( //
                UIText.DE("Der Maximalwert des Arbeitsspeichers muss höher als der Minimalwert des Arbeitsspeichers sein."));
        }
        if (maxMem > MAXIMUM_ABSOLUTE_MEMORY_MB.getPhyiscalMaxRam()) {
            throw new RAMConfigException( //
                UIText.textDE("Dieser Wert überschreitet den Maximalwert von %1 MB Ihres Rechners. Bitte geben Sie einen niedrigeren Wert an!") //
                    .param("%1", MAXIMUM_ABSOLUTE_MEMORY_MB.getPhyiscalMaxRam()) //
                    .build());
        }
        if (minMem < MINIMUM_MEMORY_MB) {
            throw new RAMConfigException( //
                UIText.textDE("Der Minimalwert des Arbeitsspeichers muss mindestens %1 MB sein.") //
                    .param("%1", MINIMUM_MEMORY_MB) //
                    .build());
        }
    }

    private void saveSettings(@NotNull RamSettings ramSettings) throws IOException {
        // Stored in the directory of settingsFile, not in settingsFile itself.
        ramSettings.beamToLocalFile(ProgramPaths.get(), settingsFile.parent());
    }

    private void deleteSettings() throws IOException {
        RamSettings.deleteIfExists(settingsFile.parent());
    }

    private void readCustomizableParameters(@NotNull ProgramDescriptor pd) {
        for (final JdkParameter p : pd.customizableJdkParameters) {
            if ("mem".equals(p.name)) {
                maxCustomizable = true;
            }
            if ("minMem".equals(p.name)) {
                minCustomizable = true;
            }
        }
    }

    private void loadSettings(@NotNull final FilePath file) {
        try {
            final Optional<RamSettings> optionalRamSettings = RamSettings.materializeFromLocalFile(
                ProgramPaths.get(), //
                file.parent());
            // With no stored settings the defaults are used, and the fields are left as they were.
            usingDefault = optionalRamSettings.isEmpty();
            if (!usingDefault) {
                final RamSettings ramSettings = optionalRamSettings.get();
                minimumMemory = ramSettings.minHeapSize;
                // A relative maximum of 0 means the stored maximum is absolute.
                final boolean maxAbsolute = ramSettings.maxHeapSizeRel == 0;
                memoryType = maxAbsolute ? Type.ABSOLUTE : Type.RELATIVE;
                // The maximum of the type not in use falls back to the descriptor default, as in
                // setCustomMemory.
                relativeMaximumMemory = maxAbsolute ? defaultSettings.maxHeapSizeRel : ramSettings.maxHeapSizeRel;
                absoluteMaximumMemory = maxAbsolute ? ramSettings.maxHeapSize : defaultSettings.maxHeapSize;
            }
        } catch (final IOException | RuntimeException e) {
            // On a read failure the previous values, including usingDefault, stay in effect.
            logger.warn("Failed to retrieve ram settings from file in directory " + file.parent() + ", using default settings.", e);
        }
    }

    /**
     * Get the physical RAM value of the client machine.
     */
    private static PhysicalRAMHandler detectPhysicalRam() {
        try {
            final com.sun.management.OperatingSystemMXBean osBean = //
                (com.sun.management.OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
            // Converts bytes to MB, truncated: 17179869184 bytes gives 16384 MB.
            final int memory = (int)(osBean.getTotalPhysicalMemorySize() / 1024 / 1024);
            return new PhysicalRAMHandler(memory, true);
        } catch (final ClassCastException e) {
            logger.info("Operating system memory could not be determined", e);
            // Integer.MAX_VALUE keeps the physical-RAM upper bound in validate from ever failing,
            // so absolute values still work; relative ones are rejected through isValid.
            return new PhysicalRAMHandler(Integer.MAX_VALUE, false);
        }
    }

    /**
     * If the user sets the maximum RAM value relative, this value is calculated as the MB integer
     * value relative to the percentage of the physical RAM, rounded down to full MB.
     */
    private static int relativeToAbsolute(final int relative) throws RAMConfigException {
        if (!MAXIMUM_ABSOLUTE_MEMORY_MB.isValid()) {
            throw new RAMConfigException(PhysicalRAMHandler.RAM_NOT_DETERMINABLE_MESSAGE);
        }
        // Multiplies before dividing, so the result is floored to whole MB, e.g. 8191 MB at 10 %
        // gives 819 MB.
        return MAXIMUM_ABSOLUTE_MEMORY_MB.getPhyiscalMaxRam() * relative / 100;
    }
}
