/*
 * Holds one OTP key generated when the class loads and returns a fresh copy of it on every
 * request.
 */
package com.calnolio.lnswmgr_core._service;

import ln.base_encode.Encodings;
import ln.base_encode.OTPKeyService;

public final class SoftwareManagerOtpKeyService implements OTPKeyService
{
	@Override
	public byte[] getOTPKey()
	{
		return otpKey.clone();
	}



	private static final byte[] otpKey = Encodings.generateOTPKey( 512 );
}
