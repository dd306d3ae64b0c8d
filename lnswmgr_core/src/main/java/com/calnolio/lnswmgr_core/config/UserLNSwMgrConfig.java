/*
 * Holds the software manager's per-user settings: a language tag, a program order list and proxy
 * settings. These are persisted in a local config file, and an optional global file in another
 * config directory can also supply them. get() loads both files. When the global file exists, its
 * proxy settings replace the local ones, and the local proxy settings are kept in the transient
 * alternativeLocalProxySettings. save() writes only to the local file. The reader constructor and
 * $write must handle the three persisted fields in the same order.
 */
package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableObject;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.file.FilePath;
import com.calnolio.file.ShallOverwriteFileCallback;
import com.calnolio.lnswmgr_update.util.PathsUtil;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import ln.base_data.locale.LanguageTag;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class UserLNSwMgrConfig extends BeamableObject {

  private static final Logger logger = LogManager.getLogger(UserLNSwMgrConfig.class);

  public static final BeamInfo<UserLNSwMgrConfig> BEAM_INFO = BeamInfo.of(UserLNSwMgrConfig.class, 779, 2242);

  /**
   * The same version constant is passed to both the load and the save calls, so files are written
   * and read with one format version.
   */
  private static final int FORMAT_VERSION = 14;

  public static final String FILE_NAME = "manager.ln14";
  /**
   * Each new backup of an unreadable local file overwrites the previous one.
   */
  private static final String BAD_FILE_NAME = "manager.ln14.bad";

  @NotNull
  public final String languageTag;

  @NotNull
  public final IList<String> programOrder;

  @NotNull
  public final ProxySettings proxySettings;

  /**
   * Not written by $write, not read by the reader constructor and ignored by equals/hashCode; it
   * is set only by get(), otherwise it stays null.
   */
  public transient ProxySettings alternativeLocalProxySettings;

  @EnhancedBySuperJava
  public UserLNSwMgrConfig(@NotNull String languageTag, @NotNull IList<String> programOrder, @NotNull ProxySettings proxySettings) {
    this.languageTag = languageTag;
    this.programOrder = programOrder;
    this.proxySettings = proxySettings;

    // Runs after all three assignments, so validation sees a fully populated object.
    BEAM_INFO.validate(this);
  }

  /**
   * Returns the UserLNSwMgrConfig.
   * If both the local and the global config file exist, the local settings are combined with the global proxy
   * settings and the local proxy settings are kept as alternative.
   * If only the global config file exists, an initial local config file with default values is created and
   * combined with the global proxy settings.
   * Otherwise the local config is returned, or an empty optional if it could not be loaded.
   *
   * @return the loaded config file
   */
  @NotNull
  public static Optional<UserLNSwMgrConfig> get() {
    // Both files are always loaded; if the local file fails to load, loadConfig has already copied
    // it to the backup name before the default-creation branch below can overwrite it.
    Optional<UserLNSwMgrConfig> local = loadConfig(true);
    Optional<UserLNSwMgrConfig> global = loadConfig(false);
    if (global.isPresent() && local.isPresent()) {
      UserLNSwMgrConfig localConfig = local.get();
      UserLNSwMgrConfig globalConfig = global.get();
      UserLNSwMgrConfig config =
          new UserLNSwMgrConfig(localConfig.languageTag, localConfig.programOrder, globalConfig.proxySettings);
      // Callers can fall back to the user's own proxy settings while the global ones take
      // precedence.
      config.alternativeLocalProxySettings = localConfig.proxySettings;
      return Optional.of(config);
    } else if (global.isPresent()) {
      // Reached when the global file loaded but the local one is missing or unreadable: defaults
      // (en_US, empty order, no proxy) are written as a new local file.
      String languageTag = LanguageTag.en_US.encode();
      IList<String> programOrder = IList.of();
      ProxySettings proxySettings = ProxySettings.of(ProxySettings.Type.NO_PROXY, null, null, null, true);
      // A failed save is only logged, so a config is still returned even when no local file could
      // be written.
      createInitialLocalConfig(languageTag, programOrder, proxySettings);
      UserLNSwMgrConfig globalConfig = global.get();
      UserLNSwMgrConfig config =
          new UserLNSwMgrConfig(languageTag, programOrder, globalConfig.proxySettings);
      config.alternativeLocalProxySettings = proxySettings;
      return Optional.of(config);
    }
    // Reached when the global config is absent; returns the local result as loaded, which is empty
    // if it also failed.
    return local;
  }

  public void save() throws IOException {
    // Writing to the temp directory first means an exception during writing leaves the existing
    // local file untouched; only the final move replaces it.
    FilePath tempFile = PathsUtil.getSoftwareManagerTempDir().filePathOf(FILE_NAME);
    ProgramPaths.get().beamToLocalFile(this, FORMAT_VERSION, tempFile);
    tempFile.moveTo(localConfigFile(), ShallOverwriteFileCallback.OVERWRITE);
  }

  @Override
  public boolean equals(Object o) {
    // Only the persisted fields count, so a merged config equals a plain config with the same
    // three values.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    UserLNSwMgrConfig config = (UserLNSwMgrConfig) o;
    return Objects.equals(languageTag, config.languageTag)
        && Objects.equals(programOrder, config.programOrder)
        && Objects.equals(proxySettings, config.proxySettings);
  }

  @Override
  public int hashCode() {
    return Objects.hash(languageTag, programOrder, proxySettings);
  }

  private static void createInitialLocalConfig(@NotNull String languageTag, @NotNull IList<String> programOrder,
      @NotNull ProxySettings proxySettings) {
    try {
      new UserLNSwMgrConfig(languageTag, programOrder, proxySettings).save();
    } catch (IOException e) {
      // The error is swallowed so get() can continue with the in-memory defaults.
      LogManager.getLogger().fatal("Not able to create initial local file!", e);
    }
  }

  private static Optional<UserLNSwMgrConfig> loadConfig(boolean loadLocal) {
    // Starts as the bare file name so the warning still names a file if resolving the config
    // directory throws.
    String errorFileName = FILE_NAME;
    try {
      FilePath configFile = loadLocal ? localConfigFile() : globalConfigFile();
      errorFileName = configFile.toString();
      return ProgramPaths.get().materializeFromLocalFile(UserLNSwMgrConfig.class, FORMAT_VERSION, configFile);
    } catch (IOException | RuntimeException e) {
      String origin = loadLocal ? "(local)" : "(global)";
      logger.warn("Failed to retrieve configuration settings from " + origin + " file " + errorFileName +
          ", using browser settings or default values.", e);
      // Only the local file is backed up; a failing global file is just logged.
      if (loadLocal) {
        backupCorruptFile();
      }
    }
    return Optional.empty();
  }

  private static FilePath localConfigFile() throws IOException {
    return PathsUtil.getSoftwareManagerConfigDir().filePathOf(FILE_NAME);
  }

  private static FilePath globalConfigFile() throws IOException {
    return PathsUtil.getGlobalSoftwareManagerConfigDir().filePathOf(FILE_NAME);
  }

  private static void backupCorruptFile() {
    // Falls back to the bare name if the directory lookup throws before the full path is known.
    String corruptConfigFile = FILE_NAME;
    try {
      FilePath configFile = localConfigFile();
      corruptConfigFile = configFile.toString();
      FilePath backupFile = PathsUtil.getSoftwareManagerConfigDir().filePathOf(BAD_FILE_NAME);
      // Copied rather than moved, so the corrupt file stays in place until a later save replaces
      // it.
      configFile.copyTo(backupFile, ShallOverwriteFileCallback.OVERWRITE);
      logger.warn("A backup of the corrupt file has been stored at " + backupFile.toString());
    } catch (IOException e) {
      logger.warn("Failed to make a backup copy of the corrupt file " + corruptConfigFile, e);
    }
  }

  @GeneratedBySuperJava
  public BeamId beamId() { return BEAM_INFO.beamId(); }

  @GeneratedBySuperJava
  protected UserLNSwMgrConfig(BeamableObjectReader reader) throws java.io.IOException {
    super(reader);
    // Fields are read in the order $write emits them: language tag, program order list of strings,
    // proxy settings.
    ValueReader valueReader = reader.position("languageTag");
    this.languageTag = valueReader.readString();
    this.programOrder = valueReader.readBeamable(com.calnolio.base.collection.list.IList.class,
        new GenericReader[] {ValueReader::readString});
    this.proxySettings = valueReader.readBeamable(com.calnolio.base.misc.ProxySettings.class);
    reader.validate(this, BEAM_INFO);
  }

  @GeneratedBySuperJava
  protected static void $write(UserLNSwMgrConfig beamable, ValueWriter writer) throws java.io.IOException {
    // The transient alternative proxy settings are deliberately not written.
    writer.writeString(beamable.languageTag)
        .writeBeamable(beamable.programOrder,
            new GenericWriter[] {(valueWriter, value) -> valueWriter.writeString((String) value)})
        .writeBeamable(beamable.proxySettings);
  }
}
