package com.brilavio.util.platform;

import com.brilavio.util.misc.CryptoConverter;
import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.misc.HexToString;
import com.brilavio.util.misc.Text;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.AuthenticatorRole;
import com.brilavio.util.platform.common.BaseAuthenticator;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_MessageDigest;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.JSAFE_Signature;
import com.rsa.jsafe.JSAFE_SymmetricCipher;

import java.util.Arrays;

/**
 * The Authenticator class represents a communications endpoint. This class implements
 * the base authenticator with RSA's JSAFE library, keeping the contract of
 * Win32Authenticator:
 * <ul>
 * <li>a MAC is the MD5 hash of the public key and the data;
 * <li>a signature is MD5/RSA (PKCS#1) over the data, little-endian in the Microsoft
 *     format and big-endian otherwise;
 * <li>encryption is RC2 with a key derived from the MD5 hash of the key data;
 * <li>the public key is a CryptoAPI PUBLICKEYBLOB in the Microsoft format and BER
 *     otherwise; the key pair is a BER RSAPrivateKey, the Brilavio key a PRIVATEKEYBLOB.
 * </ul>
 * Data are hashed, signed and encrypted as UTF-16LE (Text.stringToBytes); keys,
 * signatures and ciphertext are hexadecimal digits.
 */
public class JAuthenticator extends BaseAuthenticator
{
	private static final String DEVICE = "Java";

	// The length of the generated key pairs and their public exponent
	private static final int[] KEY_PARAMS = { 2048, 65537 };

	// CryptDeriveKey(CALG_RC2) keeps 40 bits of the hash, salted with 88 bits of zeros.
	private static final int SYMMETRIC_KEY_LENGTH = 5;
	private static final byte[] SALT = new byte[11];
	private static final byte[] IV = new byte[8];

	// True if the public key and signatures are in the Microsoft format.
	private boolean mMSFormat = true;
	private JSAFE_PublicKey mPubKey = null;
	private JSAFE_PrivateKey mPriKey = null;
	private JSAFE_SymmetricCipher mCipher = null;
	private JSAFE_SecretKey mSecretKey = null;
	// The public key as hexadecimal digits
	private String mPublicKey = null;

	/**
	 * This is a constructor for JAuthenticator.
	 *
	 * @param role
	 *            The role this authenticator will play.
	 * @param name
	 *            The name of this authenticator.
	 * @param microsoftFormat
	 *            true for the Microsoft key format, false for BER.
	 * @param keyBlob
	 *            The key to import as hexadecimal digits, or null: a PRIVATEKEYBLOB for
	 *            the BRILAVIO role, a BER key pair for SELF, the public key for OTHER.
	 */
	public JAuthenticator(AuthenticatorRole role, String name, boolean microsoftFormat, String keyBlob)
			throws AuthenticatorException {
		super(role, name);

		this.mMSFormat = microsoftFormat;

		try {
			if (role == AuthenticatorRole.BRILAVIO) {
				// the keys come from the parameter keyBlob or the predefined private key blob
				String key = (keyBlob != null) ? keyBlob : getPrivateKeyBlob();
				setKeyPair(CryptoConverter.toRSAPriKey(HexToString.stringToHex(key)));
				createSymmetricKey(key);
			} else if (role == AuthenticatorRole.SELF) {
				if (keyBlob == null)
					generateRandomKeyPair();
				else
					setKeyPair(CryptoConverter.toRSAPriKey(
							CryptoConverter.privKeyBERtoMS(HexToString.stringToHex(keyBlob))));
			} else if (role == AuthenticatorRole.OTHER) {
				// another entity's public key, one that we have registered with.
				importPubKey(keyBlob);
			} else {
				throw new AuthenticatorException("Unsupported Authenticator role: " + role.getName());
			}
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		} catch (NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		}
	}

	/**
	 * JSAFE keeps no key containers: keys live in their authenticator only and go with
	 * it, so no resources of earlier authenticators are left to clean up.
	 * @param containerNamePrefix The name prefix of the authenticators.
	 */
	static public void cleanUpOldResources(String containerNamePrefix) throws AuthenticatorException {
	}

	/**
	 * Clears and drops the keys of this authenticator.
	 */
	public void cleanUp() {
		if (mPriKey != null)
			mPriKey.clearSensitiveData();
		if (mSecretKey != null) {
			mSecretKey.clearSensitiveData();
			mCipher.clearSensitiveData();
		}
		mPriKey = null;
		mPubKey = null;
		mSecretKey = null;
		mCipher = null;
	}

	public synchronized String computeMAC(String stringToHMAC) throws AuthenticatorException {
		return computeMAC(getPublicKey(), stringToHMAC);
	}

	/**
	 * @param pubKey the public key that is prefixed to the hashed string.
	 * @param stringToHMAC the string to secure via MAC.
	 * @return the MD5 hash of pubKey + stringToHMAC as hexadecimal digits.
	 */
	public synchronized String computeMAC(String pubKey, String stringToHMAC) throws AuthenticatorException {
		return hash(pubKey + stringToHMAC);
	}

	public synchronized boolean verifyMAC(String stringHMACed, String MAC) throws AuthenticatorException {
		return verifyMAC(getPublicKey(), stringHMACed, MAC);
	}

	public synchronized boolean verifyMAC(String pubKey, String stringHMACed, String MAC) throws AuthenticatorException {
		return MAC != null && java.security.MessageDigest.isEqual(hash(pubKey + stringHMACed).getBytes(), MAC.getBytes());
	}

	/**
	 * @return the signature over the string as hexadecimal digits.
	 */
	public synchronized String createSignature(String stringToSign) throws AuthenticatorException {
		if (mPriKey == null)
			throw new AuthenticatorException("No private key to sign with: " + getName());
		try {
			JSAFE_Signature signer = JSAFE_Signature.getInstance("MD5withRSA", DEVICE);
			signer.signInit(mPriKey);
			byte[] bData = Text.stringToBytes(stringToSign);
			signer.signUpdate(bData, 0, bData.length);
			byte[] bSignature = signer.signFinal();

			// microsoft gives you little-endian
			if (mMSFormat)
				bSignature = CryptoConverter.reverse(bSignature);

			return HexToString.hexToString(bSignature);
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		}
	}

	/**
	 * @return true if the signature (hexadecimal digits) was made over the string with
	 *         the private key of this authenticator's public key; false if not or if it
	 *         is not a signature at all.
	 */
	public synchronized boolean verifySignature(String MAC, String sSignature) throws AuthenticatorException {
		if (mPubKey == null)
			throw new AuthenticatorException("No public key to verify with: " + getName());
		try {
			byte[] baSignature = HexToString.stringToHex(sSignature);
			if (mMSFormat)
				baSignature = CryptoConverter.reverse(baSignature);

			JSAFE_Signature verifier = JSAFE_Signature.getInstance("MD5withRSA", DEVICE);
			verifier.verifyInit(mPubKey);
			byte[] bData = Text.stringToBytes(MAC);
			verifier.verifyUpdate(bData, 0, bData.length);
			return verifier.verifyFinal(baSignature, 0, baSignature.length);
		} catch (NumberFormatException nfe) {
			return false;
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		}
	}

	/**
	 * @return the data encrypted with the symmetric key, as hexadecimal digits.
	 */
	public synchronized String encrypt(String str) throws AuthenticatorException {
		if (mSecretKey == null)
			throw new AuthenticatorException("No symmetric key: " + getName());
		try {
			byte[] baData = Text.stringToBytes(str);
			mCipher.encryptInit(mSecretKey);
			byte[] baEData = new byte[mCipher.getOutputBufferSize(baData.length)];
			int encryptLen = mCipher.encryptUpdate(baData, 0, baData.length, baEData, 0);
			encryptLen += mCipher.encryptFinal(baEData, encryptLen);
			return HexToString.hexToString(Arrays.copyOf(baEData, encryptLen));
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		}
	}

	/**
	 * @param str the hexadecimal data to decrypt using the symmetric key.
	 * @return The decrypted string.
	 */
	public synchronized String decrypt(String str) throws AuthenticatorException {
		if (mSecretKey == null)
			throw new AuthenticatorException("No symmetric key: " + getName());
		try {
			byte[] baData = HexToString.stringToHex(str);
			mCipher.decryptInit(mSecretKey);
			byte[] baClearData = new byte[mCipher.getOutputBufferSize(baData.length)];
			int decryptLen = mCipher.decryptUpdate(baData, 0, baData.length, baClearData, 0);
			decryptLen += mCipher.decryptFinal(baClearData, decryptLen);
			return Text.bytesToString(Arrays.copyOf(baClearData, decryptLen));
		} catch (NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		}
	}

	/**
	 * @return the public key as hexadecimal digits: a PUBLICKEYBLOB in the Microsoft
	 *         format, else BER.
	 */
	public synchronized String getPublicKey() throws AuthenticatorException {
		if (mPublicKey == null) {
			if (mPubKey == null)
				throw new AuthenticatorException("No public key: " + getName());
			try {
				byte[] blob = CryptoConverter.toMSPubKey(mPubKey.getKeyData());
				if (!mMSFormat) // need BER
					blob = CryptoConverter.pubKeyMStoBER(blob);
				mPublicKey = HexToString.hexToString(blob);
			} catch (CryptoConverterException cce) {
				throw new AuthenticatorException(cce.toString());
			}
		}
		return mPublicKey;
	}

	/**
	 * @return the key pair as a BER RSAPrivateKey in hexadecimal digits.
	 */
	public synchronized String getPrivateKey() throws AuthenticatorException {
		if (mPriKey == null)
			throw new AuthenticatorException("No private key: " + getName());
		try {
			return HexToString.hexToString(CryptoConverter.privKeyMStoBER(
					CryptoConverter.toMSPriKey(mPriKey.getKeyData())));
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		}
	}

	private void generateRandomKeyPair() throws JSAFE_Exception {
		JSAFE_SecureRandom random = JSAFE_SecureRandom.getInstance("SHA1PRNG", DEVICE);
		JSAFE_KeyPair keyPair = JSAFE_KeyPair.getInstance("RSA", DEVICE);
		keyPair.generateInit(KEY_PARAMS, random);
		keyPair.generate();
		random.clearSensitiveData();
		mPubKey = keyPair.getPublicKey();
		mPriKey = keyPair.getPrivateKey();
		mPublicKey = null;
	}

	private void setKeyPair(byte[][] rsaPriKey) throws JSAFE_Exception {
		mPriKey = JSAFE_PrivateKey.getInstance("RSA", DEVICE);
		mPriKey.setKeyData(rsaPriKey);
		mPubKey = JSAFE_PublicKey.getInstance("RSA", DEVICE);
		mPubKey.setKeyData(new byte[][] { rsaPriKey[0], rsaPriKey[1] });
		mPublicKey = null;
	}

	// imports a public key (PUBLICKEYBLOB or BER) contained in hex digits
	private void importPubKey(String pubKey) throws AuthenticatorException, JSAFE_Exception, CryptoConverterException {
		byte[] importBlob = null;
		try {
			importBlob = HexToString.stringToHex(pubKey);
		} catch (Exception nfe) {
			throw new AuthenticatorException(nfe.toString());
		}
		if (!mMSFormat)
			importBlob = CryptoConverter.pubKeyBERtoMS(importBlob);

		mPubKey = JSAFE_PublicKey.getInstance("RSA", DEVICE);
		mPubKey.setKeyData(CryptoConverter.toRSAPubKey(importBlob));
		mPublicKey = pubKey;
	}

	// the RC2 key derived from the MD5 hash of the key data
	private void createSymmetricKey(String keyData) throws JSAFE_Exception {
		byte[] hash = md5(Text.stringToBytes(keyData));
		mCipher = JSAFE_SymmetricCipher.getInstance("RC2-88/CBC/PKCS5Padding", DEVICE);
		mCipher.setIV(IV, 0, IV.length);
		mCipher.setSalt(SALT, 0, SALT.length);
		mSecretKey = mCipher.getBlankKey();
		mSecretKey.setSecretKeyData(hash, 0, SYMMETRIC_KEY_LENGTH);
	}

	private String hash(String sDataToHash) throws AuthenticatorException {
		try {
			return HexToString.hexToString(md5(Text.stringToBytes(sDataToHash)));
		} catch (JSAFE_Exception je) {
			throw new AuthenticatorException(je.toString());
		}
	}

	private static byte[] md5(byte[] data) throws JSAFE_Exception {
		JSAFE_MessageDigest md5 = JSAFE_MessageDigest.getInstance("MD5", DEVICE);
		md5.digestInit();
		md5.digestUpdate(data, 0, data.length);
		return md5.digestFinal();
	}
}
