package com.brilavio.util.misc;

import com.rsa.jsafe.JSAFE_MessageDigest;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.JSAFE_SymmetricCipher;

public class TestJAuthenticator {

	private static TestJAuthenticator m_instance = null;
	private static Object m_lock = new Object();
	private static int m_nonce = 0;

	/** Length of encrypted byte buffer */
	int encryptLen = 0;
	
	/** Length of decrypted byte buffer */
	int decryptLen = 0;
	
	private JSAFE_SymmetricCipher encryptor = null;
	private JSAFE_SecureRandom random;
	private JSAFE_SecretKey secretKey;


	/**
	 * @return A byte array containing the key data.
	 */
	public byte[][] exportPrivateKey() throws TestJAuthenticatorException {

		JSAFE_PrivateKey pKey = getJsafePrivateKey();
		return pKey.getKeyData();
	}

	/**
	 * Compute the hash of the bindeePublicKey and passcode and compre with the
	 * input hash
	 * 
	 * @return true if the input hash matches the computed hash
	 * 
	 * @param bindeePublicKey
	 *            key to use to make hash
	 * @param passcode
	 *            passcode to use to make hash
	 * @param mac
	 *            hash to compare against
	 */
	public synchronized boolean verifyMAC(String bindeePublicKey, String passcode, String mac)
			throws TestJAuthenticatorException {

		String macComputed;
		macComputed = hash(bindeePublicKey + passcode);
		if (!java.security.MessageDigest.isEqual(macComputed.getBytes(), mac.getBytes()))
			return false;

		return true;
	}

	private TestJAuthenticator() throws TestJAuthenticatorException {

		try {
			String hexPrivKey = getPrivateKey();
			byte[] hHash = createSymmetricKey(hexPrivKey);
			if (hHash == null) {
				throw new TestJAuthenticatorException("Could not create the MessageDigest.");
			}
			// generate secret key from hash
			encryptor = JSAFE_SymmetricCipher.getInstance("RC2-88/CBC/PKCS5Padding", "Java");
			encryptor.setIV(IV, 0, IV.length);
			encryptor.setSalt(salt, 0, salt.length);
			secretKey = encryptor.getBlankKey();
			secretKey.setSecretKeyData(hHash, 0, hHash.length);
		} catch (Exception e) {
			throw new TestJAuthenticatorException(e.toString());
		}

	}

	private byte[] createMessageDigest(byte[] keyBytes) {
		byte[] digest = null;
		try {
			JSAFE_MessageDigest md5 = JSAFE_MessageDigest.getInstance("MD5", "Java");
			digest = new byte[md5.getDigestSize()];
			md5.digestInit();
			md5.digestUpdate(keyBytes, 0, keyBytes.length);
			digest = md5.digestFinal();
		} catch (Exception e) {
			digest = null;
		}
		return digest;
	}

	/**
	 * Computes the MD5 hash of the concatenation of the bindeePublicKey
	 * and passcode.
	 * 
	 * @param bindeePublicKey
	 *            key to use with message to make hash
	 * @param passcode
	 *            string representation of a passcode
	 * @return hex string of the MD5 hash of the concatenation of the
	 *         bindeePublicKey and passcode.
	 */
	public synchronized String computeMAC(String bindeePublicKey, String passcode) throws TestJAuthenticatorException {
		return hash(bindeePublicKey + passcode);
	}

	/**
	 * Clean up the TestJAuthenticator instance.
	 */
	public static void cleanUp() {

		if (m_instance != null)
			m_instance.dispose();
	}

	public void finalize() {
		dispose();
	}

	private void dispose() {

		synchronized (m_lock) {
			m_instance = null;
		}
		if (encryptor != null) 
		{
			secretKey.clearSensitiveData();
			if (random != null)
				random.clearSensitiveData();
			encryptor.clearSensitiveData();	
			encryptor = null;
		}		
	}

	private String hash(String data) throws TestJAuthenticatorException, NumberFormatException {
		// Convert String into bytes
		byte[] keyBytes = Text.stringToBytes(data);

		// Compute the MD5 digest
		keyBytes = createMessageDigest(keyBytes);

		return HexToString.hexToString(keyBytes);
	}

	private byte[] createSymmetricKey(String data) {
		try {
			return createMessageDigest(Text.stringToBytes(data));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JSAFE_PublicKey getJsafePublicKey() throws TestJAuthenticatorException {

		try {
			String mpubkey = getPrivateKey();
			byte[] keyblobArr = HexToString.stringToHex(mpubkey);
			byte[][] rsaPubKey = CryptoConverter.toRSAPubKey(keyblobArr);
			JSAFE_PublicKey jsafePubKey = JSAFE_PublicKey.getInstance("RSA", "Java");
			jsafePubKey.setKeyData(rsaPubKey);
			return jsafePubKey;
		} catch (Exception ex) {
			throw new TestJAuthenticatorException(ex.toString());
		}
	}

	private JSAFE_PrivateKey getJsafePrivateKey() throws TestJAuthenticatorException {

		try {
			String mpubkey = getPrivateKey();
			byte[] keyblobArr = HexToString.stringToHex(mpubkey);
			byte[][] rsaPriKey = CryptoConverter.toRSAPriKey(keyblobArr);
			JSAFE_PrivateKey jsafePriKey = JSAFE_PrivateKey.getInstance("RSA", "Java");
			jsafePriKey.setKeyData(rsaPriKey);
			return jsafePriKey;
		} catch (Exception ex) {
			throw new TestJAuthenticatorException(ex.toString());
		}
	
	}

	private static String getPrivateKey() {
		return TestJAuthenticator.scramble("PRIVATE_KEY_PLACEHOLDER");
	}

	public static String scramble(String str) {
		int len = str.length();
		StringBuffer buff = new StringBuffer(len);

		for (int i = 0; i < len / 4; i++) {
			buff.append(str.charAt(4 * i + 3));
			buff.append(str.charAt(4 * i + 2));
			buff.append(str.charAt(4 * i + 1));
			buff.append(str.charAt(4 * i));
		}
		for (int i = (len / 4 * 4); i < len; i++) {
			buff.append(str.charAt(i));
		}
		return buff.toString();
	}

	private static byte[] salt = new byte[11];
	private static byte[] IV = new byte[8];

	/**
	 * Get an instance of TestJAuthenticator
	 * 
	 * @throws TestJAuthenticatorException
	 */
	public static TestJAuthenticator getInstance() throws TestJAuthenticatorException {

		if (m_instance == null) {
			synchronized (m_lock) {
				// Check again now that the lock is held, so only one
				// instance is created.
				if (m_instance == null)
					m_instance = new TestJAuthenticator();
			}
		}
		return m_instance;
	}

}
