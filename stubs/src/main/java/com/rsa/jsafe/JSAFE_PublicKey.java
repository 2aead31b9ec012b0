/*
 * Stand-in for com.rsa.jsafe.JSAFE_PublicKey of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call. Only "RSA": the key data are the big-endian modulus and
 * public exponent; JSAFE_Signature hands the key on to the JDK.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

public class JSAFE_PublicKey {

	private final String mAlgorithm;
	private byte[][] mKeyData;

	private JSAFE_PublicKey(String algorithm) {
		mAlgorithm = algorithm;
	}

	public static JSAFE_PublicKey getInstance(String algorithm, String device) throws JSAFE_Exception {
		if (!"RSA".equals(algorithm))
			throw new JSAFE_Exception(new IllegalArgumentException("Only RSA keys: " + algorithm));
		return new JSAFE_PublicKey(algorithm);
	}

	/** @param keyData modulus and public exponent, big-endian */
	public void setKeyData(byte[][] keyData) {
		mKeyData = keyData;
	}

	public byte[][] getKeyData() {
		return mKeyData;
	}

	PublicKey toJDK() throws JSAFE_Exception {
		try {
			return KeyFactory.getInstance(mAlgorithm).generatePublic(new RSAPublicKeySpec(
					new BigInteger(1, mKeyData[0]), new BigInteger(1, mKeyData[1])));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	static byte[][] fromJDK(java.security.interfaces.RSAPublicKey key) {
		return new byte[][] { key.getModulus().toByteArray(), key.getPublicExponent().toByteArray() };
	}
}
