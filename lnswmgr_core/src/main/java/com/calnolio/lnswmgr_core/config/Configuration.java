/*
 * Keeps a single lazily created configuration that starts from the saved user config, or from
 * built-in defaults when none can be read. Proxy settings can be replaced in memory without
 * saving. Adding or removing a program copies the current program order, changes the copy, saves a
 * new user config built from it and then reloads the config from storage.
 */
package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.lnswmgr_core.Program;

import java.io.IOException;
import java.util.Objects;

import ln.base_data.DataUtils;
import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

public final class Configuration
{
	// |----------|
	// | creation |
	// |----------|

	private static Configuration instance = null;

	@NotNull
	public static synchronized Configuration get()
	{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if( instance == null )
			instance = new Configuration();

		return instance;
	}

	@NotNull
	private static UserLNSwMgrConfig createDefaultConfig()
	{
		// The defaults are the system language tag, an empty program order and no proxy.
		return new UserLNSwMgrConfig
			(
			DataUtils.readFromSystem( LanguageTag.en_US ).encode(),
			IList.of(),
			ProxySettings.of( ProxySettings.Type.NO_PROXY, null, null, null, true )
			);
	}

	private Configuration()
	{
		config = UserLNSwMgrConfig.get().orElseGet( Configuration::createDefaultConfig );
	}



	// |--------|
	// | fields |
	// |--------|

	public UserLNSwMgrConfig config;
	/**
	 * This stays null until overwriteProxySettings is called and is never saved.
	 */
	private ProxySettings overriddenProxySettings;



	// |-------------------|
	// | temporary updates |
	// |-------------------|

	/**
	 * This temporarily overwrites the proxy settings configuration.
	 * <br>Contrary to using the method {@link UserLNSwMgrConfig#save()} nothing gets persistet and a restart of LNSwMgr
	 * brings back the last saved proxy settings.
	 */
	public void overwriteProxySettings( @NotNull final ProxySettings updatedProxySettings )
	{
		overriddenProxySettings = updatedProxySettings;
	}



	// |--------|
	// | access |
	// |--------|

	@NotNull
	public ProxySettings getProxySettings()
	{
		// The override wins when set. The saved settings are only read when there is no override.
		return Objects.requireNonNullElseGet( overriddenProxySettings, () -> config.proxySettings );
	}

	@NotNull
	public String getLanguageTag()
	{
		return config.languageTag;
	}

	@NotNull
	public OrderOfInstalledPrograms getInstalledProgramsNames()
	{
		// This throws IllegalArgumentException if two stored IDs differ only by case.
		return OrderOfInstalledPrograms.createFromIDs( config.programOrder );
	}



	// |---------------------|
	// | program config in U |
	// |---------------------|

	public void programAdded( @NotNull final Program program ) throws IOException
	{
		// The order is copied first, so config.programOrder itself is not changed before saving.
		// append throws IllegalArgumentException if the name is already present.
		final OrderOfInstalledPrograms updatedProgramOrder = new OrderOfInstalledPrograms( config.programOrder );
		updatedProgramOrder.append( program.getName() );

		saveProgramOrder( updatedProgramOrder );
	}

	public void programRemoved( @NotNull final Program... removedPrograms  ) throws IOException
	{
		final OrderOfInstalledPrograms updatedProgramOrder = new OrderOfInstalledPrograms( config.programOrder );

		// Names that are not present trip the assertion in remove. Without assertions they are
		// skipped.
		for( final Program removedProgram : removedPrograms )
			updatedProgramOrder.remove( removedProgram.getName() );

		saveProgramOrder( updatedProgramOrder );
	}

	private void saveProgramOrder( @NotNull final OrderOfInstalledPrograms updatedProgramOrder ) throws IOException
	{
		// the alternative local proxy settings take precedence over the regular ones if present
		final ProxySettings proxySettingsToSave;

		// The in-memory override from overwriteProxySettings is not part of what gets saved here.
		if( config.alternativeLocalProxySettings != null )
			proxySettingsToSave = config.alternativeLocalProxySettings;
		else
			proxySettingsToSave = config.proxySettings;

		new UserLNSwMgrConfig
			(
			getLanguageTag(),
			IList.ofAll( updatedProgramOrder.getIdsOfInstalledProgramsInOrder() ),
			proxySettingsToSave
			)
			.save();

		// The config is reloaded so that later reads see exactly what was stored.
		config = UserLNSwMgrConfig.get().orElseGet( Configuration::createDefaultConfig );
	}
}
