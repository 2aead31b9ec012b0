/*
 * Stand-in for com.rsa.jsafe.JSAFE_Signature of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator calls;
 * hands on to java.security.Signature (JDK algorithm names, e.g. "MD5withRSA").
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;

public class JSAFE_Signature {

	private final Signature mSignature;

	private JSAFE_Signature(Signature signature) {
		mSignature = signature;
	}

	public static JSAFE_Signature getInstance(String algorithm, String device) throws JSAFE_Exception {
		try {
			return new JSAFE_Signature(Signature.getInstance(algorithm));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void signInit(JSAFE_PrivateKey key) throws JSAFE_Exception {
		try {
			mSignature.initSign(key.toJDK());
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void signUpdate(byte[] data, int offset, int length) throws JSAFE_Exception {
		update(data, offset, length);
	}

	public byte[] signFinal() throws JSAFE_Exception {
		try {
			return mSignature.sign();
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void verifyInit(JSAFE_PublicKey key) throws JSAFE_Exception {
		try {
			mSignature.initVerify(key.toJDK());
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void verifyUpdate(byte[] data, int offset, int length) throws JSAFE_Exception {
		update(data, offset, length);
	}

	/** @return true if the signature verifies, false if it does not or is malformed. */
	public boolean verifyFinal(byte[] signature, int offset, int length) {
		try {
			return mSignature.verify(signature, offset, length);
		} catch (SignatureException e) {
			return false;
		}
	}

	private void update(byte[] data, int offset, int length) throws JSAFE_Exception {
		try {
			mSignature.update(data, offset, length);
		} catch (SignatureException e) {
			throw new JSAFE_Exception(e);
		}
	}
}
