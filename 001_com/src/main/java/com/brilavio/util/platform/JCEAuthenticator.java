package com.brilavio.util.platform;

import com.brilavio.util.misc.CryptoConverter;
import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.misc.HexToString;
import com.brilavio.util.misc.Text;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.AuthenticatorRole;
import com.brilavio.util.platform.common.BaseAuthenticator;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Authenticator class represents a communications endpoint. This class implements
 * the base authenticator with the Java Cryptography Extension, keeping the contract of
 * Win32Authenticator:
 * <ul>
 * <li>a MAC is the MD5 hash of the public key and the data;
 * <li>a signature is MD5/RSA (PKCS#1) over the data, little-endian in the Microsoft
 *     format and big-endian otherwise;
 * <li>encryption is RC2 with a key derived from the MD5 hash of the key data;
 * <li>the public key is a CryptoAPI PUBLICKEYBLOB in the Microsoft format and BER
 *     otherwise; the key pair is a CryptoAPI PRIVATEKEYBLOB.
 * </ul>
 * Data are hashed, signed and encrypted as UTF-16LE (Text.stringToBytes); keys,
 * signatures and ciphertext are hexadecimal digits.
 */
public class JCEAuthenticator extends BaseAuthenticator
{
	// The length of the keys generated for signatures in the SELF role
	private static final int KEY_BITS = 2048;
	private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

	// CryptDeriveKey(CALG_RC2) keeps 40 bits of the hash; with the 88 bits of zero salt
	// it makes a 128 bit RC2 key of effective length 40.
	private static final int SYMMETRIC_KEY_LENGTH = 5;
	private static final byte[] SALT = new byte[11];
	private static final byte[] IV = new byte[8];

	// True if the keys and signatures are in the Microsoft format.
	private boolean mMSFormat = true;
	private PublicKey mPubKey = null;
	private PrivateKey mPriKey = null;
	private SecretKeySpec mSymmetricKey = null;
	// The public key as hexadecimal digits
	private String mPublicKey = null;

	/**
	 * This is a constructor for JCEAuthenticator.
	 *
	 * @param role
	 *            The role this authenticator will play.
	 * @param name
	 *            The name of this authenticator.
	 * @param microsoftFormat
	 *            true for the Microsoft key format, false for BER.
	 * @param keyBlob
	 *            The key blob to import as hexadecimal digits, or null: a PRIVATEKEYBLOB
	 *            for the BRILAVIO and SELF roles, the public key for the OTHER role.
	 */
	public JCEAuthenticator(AuthenticatorRole role, String name, boolean microsoftFormat, String keyBlob)
			throws AuthenticatorException {
		super(role, name);

		this.mMSFormat = microsoftFormat;

		if (role == AuthenticatorRole.BRILAVIO) {
			// the keys come from the parameter keyBlob or the predefined private key blob
			String key = (keyBlob != null) ? keyBlob : getPrivateKeyBlob();
			importKeyPair(key);
			mSymmetricKey = createSymmetricKey(key);
		} else if (role == AuthenticatorRole.SELF) {
			if (keyBlob == null)
				generateRandomKeyPair();
			else
				importKeyPair(keyBlob);
		} else if (role == AuthenticatorRole.OTHER) {
			// another entity's public key, one that we have registered with.
			importPubKey(keyBlob);
		} else {
			throw new AuthenticatorException("Unsupported Authenticator role: " + role.getName());
		}
	}

	/**
	 * The JCE keeps no key containers: keys live in their authenticator only and go with
	 * it, so no resources of earlier authenticators are left to clean up.
	 * @param containerNamePrefix The name prefix of the authenticators.
	 */
	static public void cleanUpOldResources(String containerNamePrefix) throws AuthenticatorException {
	}

	/**
	 * Drops the keys of this authenticator.
	 */
	public void cleanUp() {
		mPriKey = null;
		mPubKey = null;
		mSymmetricKey = null;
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
		return MAC != null && MessageDigest.isEqual(hash(pubKey + stringHMACed).getBytes(), MAC.getBytes());
	}

	/**
	 * @return the signature over the string as hexadecimal digits.
	 */
	public synchronized String createSignature(String stringToSign) throws AuthenticatorException {
		if (mPriKey == null)
			throw new AuthenticatorException("No private key to sign with: " + getName());
		try {
			Signature signer = Signature.getInstance("MD5withRSA");
			signer.initSign(mPriKey);
			signer.update(Text.stringToBytes(stringToSign));
			byte[] bSignature = signer.sign();

			// microsoft gives you little-endian
			if (mMSFormat)
				bSignature = CryptoConverter.reverse(bSignature);

			return HexToString.hexToString(bSignature);
		} catch (GeneralSecurityException gse) {
			throw new AuthenticatorException(gse.toString());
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
		byte[] baSignature;
		try {
			baSignature = HexToString.stringToHex(sSignature);
			if (mMSFormat)
				baSignature = CryptoConverter.reverse(baSignature);
		} catch (NumberFormatException nfe) {
			return false;
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		}

		try {
			Signature verifier = Signature.getInstance("MD5withRSA");
			verifier.initVerify(mPubKey);
			verifier.update(Text.stringToBytes(MAC));
			return verifier.verify(baSignature);
		} catch (SignatureException se) {
			return false; // malformed signature
		} catch (GeneralSecurityException gse) {
			throw new AuthenticatorException(gse.toString());
		}
	}

	/**
	 * @return the data encrypted with the symmetric key, as hexadecimal digits.
	 */
	public synchronized String encrypt(String str) throws AuthenticatorException {
		return HexToString.hexToString(crypt(Cipher.ENCRYPT_MODE, Text.stringToBytes(str)));
	}

	/**
	 * @param str the hexadecimal data to decrypt using the symmetric key.
	 * @return The decrypted string.
	 */
	public synchronized String decrypt(String str) throws AuthenticatorException {
		byte[] baData;
		try {
			baData = HexToString.stringToHex(str);
		} catch (NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		}
		return Text.bytesToString(crypt(Cipher.DECRYPT_MODE, baData));
	}

	/**
	 * @return the public key as hexadecimal digits: a PUBLICKEYBLOB in the Microsoft
	 *         format, else BER.
	 */
	public synchronized String getPublicKey() throws AuthenticatorException {
		if (mPublicKey == null) {
			if (mPubKey == null)
				throw new AuthenticatorException("No public key: " + getName());
			RSAPublicKey key = (RSAPublicKey) mPubKey;
			try {
				byte[] blob = CryptoConverter.toMSPubKey(new byte[][] {
						key.getModulus().toByteArray(), key.getPublicExponent().toByteArray() });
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
	 * @return the key pair as a PRIVATEKEYBLOB in hexadecimal digits.
	 */
	public synchronized String getPrivateKey() throws AuthenticatorException {
		if (mPriKey == null)
			throw new AuthenticatorException("No private key: " + getName());
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) mPriKey;
		BigInteger[] numbers = { key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
				key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(),
				key.getCrtCoefficient() };
		byte[][] rsaPriKey = new byte[numbers.length][];
		for (int i = 0; i < numbers.length; i++)
			rsaPriKey[i] = numbers[i].toByteArray();
		try {
			return HexToString.hexToString(CryptoConverter.toMSPriKey(rsaPriKey));
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		}
	}

	private void generateRandomKeyPair() throws AuthenticatorException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(KEY_BITS);
			java.security.KeyPair pair = generator.generateKeyPair();
			mPubKey = pair.getPublic();
			mPriKey = pair.getPrivate();
			mPublicKey = null;
		} catch (GeneralSecurityException gse) {
			throw new AuthenticatorException("Problem generating crypto key (" + gse + ")");
		}
	}

	// imports a PRIVATEKEYBLOB contained in hex digits
	private void importKeyPair(String keyBlob) throws AuthenticatorException {
		try {
			byte[][] k = CryptoConverter.toRSAPriKey(HexToString.stringToHex(keyBlob));
			KeyFactory factory = KeyFactory.getInstance("RSA");
			mPriKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(number(k[0]), number(k[1]),
					number(k[2]), number(k[3]), number(k[4]), number(k[5]), number(k[6]), number(k[7])));
			mPubKey = factory.generatePublic(new RSAPublicKeySpec(number(k[0]), number(k[1])));
			mPublicKey = null;
		} catch (Exception e) {
			throw new AuthenticatorException("Problem importing crypto key from blob (" + e + ")");
		}
	}

	// imports a public key (PUBLICKEYBLOB or BER) contained in hex digits
	private void importPubKey(String pubKey) throws AuthenticatorException {
		try {
			byte[] importBlob = HexToString.stringToHex(pubKey);
			if (!mMSFormat)
				importBlob = CryptoConverter.pubKeyBERtoMS(importBlob);
			byte[][] k = CryptoConverter.toRSAPubKey(importBlob);
			mPubKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(number(k[0]), number(k[1])));
			mPublicKey = pubKey;
		} catch (Exception e) {
			throw new AuthenticatorException("Problem importing crypto key from blob (" + e + ")");
		}
	}

	// the RC2 key derived from the MD5 hash of the key data
	private SecretKeySpec createSymmetricKey(String keyData) throws AuthenticatorException {
		byte[] keyBytes = new byte[SYMMETRIC_KEY_LENGTH + SALT.length];
		System.arraycopy(md5(Text.stringToBytes(keyData)), 0, keyBytes, 0, SYMMETRIC_KEY_LENGTH);
		System.arraycopy(SALT, 0, keyBytes, SYMMETRIC_KEY_LENGTH, SALT.length);
		return new SecretKeySpec(keyBytes, "RC2");
	}

	private byte[] crypt(int mode, byte[] data) throws AuthenticatorException {
		if (mSymmetricKey == null)
			throw new AuthenticatorException("No symmetric key: " + getName());
		try {
			Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
			cipher.init(mode, mSymmetricKey, new RC2ParameterSpec(SYMMETRIC_KEY_LENGTH * 8, IV));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException gse) {
			throw new AuthenticatorException(gse.toString());
		}
	}

	private String hash(String sDataToHash) throws AuthenticatorException {
		return HexToString.hexToString(md5(Text.stringToBytes(sDataToHash)));
	}

	private static byte[] md5(byte[] data) throws AuthenticatorException {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (GeneralSecurityException gse) {
			throw new AuthenticatorException(gse.toString());
		}
	}

	private static BigInteger number(byte[] bigEndian) {
		return new BigInteger(1, bigEndian);
	}
}
