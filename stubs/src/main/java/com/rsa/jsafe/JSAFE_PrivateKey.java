/*
 * Stand-in for com.rsa.jsafe.JSAFE_PrivateKey of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call. Only "RSA": the key data are the big-endian numbers of a
 * PKCS#1 RSAPrivateKey after its version (modulus, publicExponent, privateExponent, prime1,
 * prime2, exponent1, exponent2, coefficient); JSAFE_Signature hands the key on to the JDK.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

public class JSAFE_PrivateKey {

	private final String mAlgorithm;
	private byte[][] mKeyData;

	private JSAFE_PrivateKey(String algorithm) {
		mAlgorithm = algorithm;
	}

	public static JSAFE_PrivateKey getInstance(String algorithm, String device) throws JSAFE_Exception {
		if (!"RSA".equals(algorithm))
			throw new JSAFE_Exception(new IllegalArgumentException("Only RSA keys: " + algorithm));
		return new JSAFE_PrivateKey(algorithm);
	}

	public void setKeyData(byte[][] keyData) {
		mKeyData = keyData;
	}

	public byte[][] getKeyData() {
		return mKeyData;
	}

	/** Overwrites the key data with zeros. */
	public void clearSensitiveData() {
		if (mKeyData != null)
			for (int i = 0; i < mKeyData.length; i++)
				Arrays.fill(mKeyData[i], (byte) 0);
	}

	PrivateKey toJDK() throws JSAFE_Exception {
		BigInteger[] n = new BigInteger[8];
		for (int i = 0; i < n.length; i++)
			n[i] = new BigInteger(1, mKeyData[i]);
		try {
			return KeyFactory.getInstance(mAlgorithm).generatePrivate(
					new RSAPrivateCrtKeySpec(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7]));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	static byte[][] fromJDK(RSAPrivateCrtKey key) {
		BigInteger[] n = { key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
				key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(),
				key.getCrtCoefficient() };
		byte[][] keyData = new byte[n.length][];
		for (int i = 0; i < n.length; i++)
			keyData[i] = n[i].toByteArray();
		return keyData;
	}
}
