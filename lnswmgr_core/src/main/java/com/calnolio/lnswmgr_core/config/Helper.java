/*
 * Static helpers that decode the stored language tag and split a proxy host string of the form
 * server:port into its two parts.
 */
package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.misc.ProxySettings;

import ln.base_data.locale.LanguageTag;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

public final class Helper
{
	public static LanguageTag getLanguageTag( final UserLNSwMgrConfig config )
	{
		try
		{
			return LanguageTag.TYPE.decode( config.languageTag );
		}
		catch( final DecodingException e )
		{
			// A decoding failure is rethrown unchecked, so callers need no checked handling.
			throw new RuntimeException( e );
		}
	}

	public static String getServer( @NotNull final ProxySettings proxySettings )
	{
		if( proxySettings.host == null )
			return null;

		// The split is at the last colon, so "myhost:3128" yields server "myhost". With no colon
		// and assertions off, the substring call throws.
		final int delimiterIndex = proxySettings.host.lastIndexOf( ":" );
		assert delimiterIndex != -1;

		return proxySettings.host.substring( 0, delimiterIndex );
	}

	public static int getPort( @NotNull final ProxySettings proxySettings )
	{
		if( proxySettings.host == null )
			return -1;

		final int delimiterIndex = proxySettings.host.lastIndexOf( ":" );
		assert delimiterIndex != -1;
		// For "myhost:3128" this returns 3128. A non-numeric port makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt( proxySettings.host.substring( delimiterIndex + 1 ) );
	}
}
