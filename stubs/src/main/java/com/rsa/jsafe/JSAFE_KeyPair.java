/*
 * Stand-in for com.rsa.jsafe.JSAFE_KeyPair of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator calls;
 * generates RSA key pairs with java.security.KeyPairGenerator.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;

public class JSAFE_KeyPair {

	private final KeyPairGenerator mGenerator;
	private JSAFE_PublicKey mPublicKey;
	private JSAFE_PrivateKey mPrivateKey;

	private JSAFE_KeyPair(KeyPairGenerator generator) {
		mGenerator = generator;
	}

	public static JSAFE_KeyPair getInstance(String algorithm, String device) throws JSAFE_Exception {
		if (!"RSA".equals(algorithm))
			throw new JSAFE_Exception(new IllegalArgumentException("Only RSA key pairs: " + algorithm));
		try {
			return new JSAFE_KeyPair(KeyPairGenerator.getInstance(algorithm));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	/** @param params the modulus length in bits and the public exponent */
	public void generateInit(int[] params, JSAFE_SecureRandom random) throws JSAFE_Exception {
		try {
			mGenerator.initialize(new RSAKeyGenParameterSpec(params[0], BigInteger.valueOf(params[1])), random.mRandom);
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void generate() throws JSAFE_Exception {
		KeyPair pair = mGenerator.generateKeyPair();
		mPublicKey = JSAFE_PublicKey.getInstance("RSA", "Java");
		mPublicKey.setKeyData(JSAFE_PublicKey.fromJDK((java.security.interfaces.RSAPublicKey) pair.getPublic()));
		mPrivateKey = JSAFE_PrivateKey.getInstance("RSA", "Java");
		mPrivateKey.setKeyData(JSAFE_PrivateKey.fromJDK((RSAPrivateCrtKey) pair.getPrivate()));
	}

	public JSAFE_PublicKey getPublicKey() {
		return mPublicKey;
	}

	public JSAFE_PrivateKey getPrivateKey() {
		return mPrivateKey;
	}
}
