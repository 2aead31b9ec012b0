/*
 * Stand-in for com.rsa.jsafe.JSAFE_SymmetricCipher of RSA Security's BSAFE Crypto-J (JSAFE)
 * library, which is not served from Maven Central. Only the members JAuthenticator and
 * misc/TestJAuthenticator call; hands on to javax.crypto.Cipher.
 *
 * Only RC2 with a salt, as the Microsoft CryptoAPI makes RC2 keys: "RC2-88/CBC/PKCS5Padding"
 * is RC2 (RFC 2268) in CBC mode whose key is the secret key data followed by the 88-bit salt
 * given to setSalt; the effective key length is that of the secret key data alone.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JSAFE_SymmetricCipher {

	private final Cipher mCipher;
	private byte[] mIV = new byte[0];
	private byte[] mSalt = new byte[0];

	private JSAFE_SymmetricCipher(Cipher cipher) {
		mCipher = cipher;
	}

	public static JSAFE_SymmetricCipher getInstance(String transformation, String device) throws JSAFE_Exception {
		int slash = transformation.indexOf('/');
		if (slash < 0 || !transformation.startsWith("RC2-"))
			throw new JSAFE_Exception(new IllegalArgumentException("Only RC2-<salt bits>/<mode>/<padding>: " + transformation));
		try {
			return new JSAFE_SymmetricCipher(Cipher.getInstance("RC2" + transformation.substring(slash)));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	public void setIV(byte[] iv, int offset, int length) {
		mIV = Arrays.copyOfRange(iv, offset, offset + length);
	}

	public void setSalt(byte[] salt, int offset, int length) {
		mSalt = Arrays.copyOfRange(salt, offset, offset + length);
	}

	public JSAFE_SecretKey getBlankKey() {
		return new JSAFE_SecretKey();
	}

	public void encryptInit(JSAFE_SecretKey key) throws JSAFE_Exception {
		init(Cipher.ENCRYPT_MODE, key);
	}

	public void decryptInit(JSAFE_SecretKey key) throws JSAFE_Exception {
		init(Cipher.DECRYPT_MODE, key);
	}

	/** @return the size of the output buffer the input length needs, after an init. */
	public int getOutputBufferSize(int inputLength) {
		return mCipher.getOutputSize(inputLength);
	}

	/** @return the number of bytes written to the output. */
	public int encryptUpdate(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws JSAFE_Exception {
		return update(input, inOffset, inLength, output, outOffset);
	}

	/** @return the number of bytes written to the output. */
	public int encryptFinal(byte[] output, int outOffset) throws JSAFE_Exception {
		return doFinal(output, outOffset);
	}

	/** @return the number of bytes written to the output. */
	public int decryptUpdate(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws JSAFE_Exception {
		return update(input, inOffset, inLength, output, outOffset);
	}

	/** @return the number of bytes written to the output. */
	public int decryptFinal(byte[] output, int outOffset) throws JSAFE_Exception {
		return doFinal(output, outOffset);
	}

	/** Overwrites the IV and salt with zeros. */
	public void clearSensitiveData() {
		Arrays.fill(mIV, (byte) 0);
		Arrays.fill(mSalt, (byte) 0);
	}

	private void init(int mode, JSAFE_SecretKey key) throws JSAFE_Exception {
		byte[] keyData = new byte[key.mKeyData.length + mSalt.length];
		System.arraycopy(key.mKeyData, 0, keyData, 0, key.mKeyData.length);
		System.arraycopy(mSalt, 0, keyData, key.mKeyData.length, mSalt.length);
		try {
			mCipher.init(mode, new SecretKeySpec(keyData, "RC2"),
					new RC2ParameterSpec(key.mKeyData.length * 8, mIV));
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	private int update(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws JSAFE_Exception {
		try {
			return mCipher.update(input, inOffset, inLength, output, outOffset);
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}

	private int doFinal(byte[] output, int outOffset) throws JSAFE_Exception {
		try {
			return mCipher.doFinal(output, outOffset);
		} catch (GeneralSecurityException e) {
			throw new JSAFE_Exception(e);
		}
	}
}
