/*
 * Stand-in for com.rsa.jsafe.JSAFE_SecretKey of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call. A key for JSAFE_SymmetricCipher, made by its getBlankKey().
 */
package com.rsa.jsafe;

import java.util.Arrays;

public class JSAFE_SecretKey {

	byte[] mKeyData = new byte[0];

	JSAFE_SecretKey() {
	}

	public void setSecretKeyData(byte[] data, int offset, int length) {
		mKeyData = Arrays.copyOfRange(data, offset, offset + length);
	}

	/** Overwrites the key data with zeros. */
	public void clearSensitiveData() {
		Arrays.fill(mKeyData, (byte) 0);
	}
}
