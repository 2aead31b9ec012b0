/*
 * Stand-in for com.rsa.jsafe.JSAFE_MessageDigest of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call; hands on to java.security.MessageDigest. Algorithm names
 * are the JDK's; the only device is the JDK ("Java").
 */
package com.rsa.jsafe;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JSAFE_MessageDigest {

	private final MessageDigest mDigest;

	private JSAFE_MessageDigest(MessageDigest digest) {
		mDigest = digest;
	}

	public static JSAFE_MessageDigest getInstance(String algorithm, String device) throws JSAFE_Exception {
		try {
			return new JSAFE_MessageDigest(MessageDigest.getInstance(algorithm));
		} catch (NoSuchAlgorithmException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public int getDigestSize() {
		return mDigest.getDigestLength();
	}

	public void digestInit() {
		mDigest.reset();
	}

	public void digestUpdate(byte[] data, int offset, int length) {
		mDigest.update(data, offset, length);
	}

	public byte[] digestFinal() {
		return mDigest.digest();
	}
}
