/*
 * Stand-in for com.rsa.jsafe.JSAFE_SecureRandom of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call; hands on to java.security.SecureRandom (JDK algorithm names).
 */
package com.rsa.jsafe;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class JSAFE_SecureRandom {

	SecureRandom mRandom;

	private JSAFE_SecureRandom(SecureRandom random) {
		mRandom = random;
	}

	public static JSAFE_SecureRandom getInstance(String algorithm, String device) throws JSAFE_Exception {
		try {
			return new JSAFE_SecureRandom(SecureRandom.getInstance(algorithm));
		} catch (NoSuchAlgorithmException e) {
			throw new JSAFE_Exception(e);
		}
	}

	/** Drops the generator and its state. */
	public void clearSensitiveData() {
		mRandom = null;
	}
}
