/*
 * Stateless static conversions of RSA keys among CryptoAPI blobs, arrays of big-endian numbers,
 * PKCS#1 BER and hex text. Every route passes through a BigInteger array in PKCS#1 order. readBlob
 * and readBER produce that array, and writeBlob and setValues consume it. writeBlob picks a public
 * or private blob from the array length: 2 numbers give a public blob, 8 give a private one. Each
 * public method chains one reader with one writer.
 */
package com.brilavio.util.misc;

import au.com.pelnono.framework.asn1.ASN1Object;
import au.com.pelnono.framework.asn1.Sequence;
import com.brilavio.util.x509.RSAPrivateKey;
import com.brilavio.util.x509.RSAPublicKey;
import com.brilavio.util.x509.Version;

import java.math.BigInteger;
import java.util.Vector;

/**
 * Converts RSA keys between the Microsoft CryptoAPI key blobs and BER.
 * <p>
 * A CryptoAPI PUBLICKEYBLOB is a BLOBHEADER (type, version, reserved, algorithm id),
 * an RSAPUBKEY ("RSA1", bit length, public exponent) and the modulus; a PRIVATEKEYBLOB
 * ("RSA2") goes on with prime1, prime2, exponent1, exponent2, coefficient and the
 * private exponent. All numbers are little-endian. The BER forms are the PKCS#1
 * RSAPublicKey and RSAPrivateKey structures of util.x509.
 * <p>
 * The numbers of a key (toRSAPubKey, toRSAPriKey) are big-endian, in the order of
 * those structures: modulus, publicExponent[, privateExponent, prime1, prime2,
 * exponent1, exponent2, coefficient].
 */
public class CryptoConverter {

	/**
	 * The type byte sits at offset 0 and the version byte at offset 1.
	 */
	private static final int PUBLICKEYBLOB = 0x06;
	private static final int PRIVATEKEYBLOB = 0x07;
	private static final int CUR_BLOB_VERSION = 0x02;
	/**
	 * The algorithm id is written at offset 4, and the magic at offset 8 tells a public key from a
	 * private one.
	 */
	private static final int CALG_RSA_SIGN = 0x00002400;
	private static final int RSA1 = 0x31415352;
	private static final int RSA2 = 0x32415352;
	// BLOBHEADER (8 bytes) and RSAPUBKEY (12 bytes)
	private static final int HEADER_LENGTH = 20;

	/**
	 * @return the bytes in reverse order, e.g. a little-endian number as big-endian.
	 */
	public static byte[] reverse(byte[] in) throws CryptoConverterException {
		// An empty array gives an empty result.
		if (in == null)
			throw new CryptoConverterException("Nothing to reverse");

		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++)
			out[i] = in[in.length - 1 - i];
		return out;
	}

	/**
	 * @param msBlob a PUBLICKEYBLOB or PRIVATEKEYBLOB
	 * @return modulus and public exponent
	 */
	public static byte[][] toRSAPubKey(byte[] msBlob) throws CryptoConverterException {
		// priv=false also accepts a private blob and reads only its first two numbers. toByteArray
		// is two's complement, so a modulus whose top bit is set comes back with a leading zero
		// byte.
		return toBytes(readBlob(msBlob, false));
	}

	/**
	 * @param msBlob a PRIVATEKEYBLOB
	 * @return modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient
	 */
	public static byte[][] toRSAPriKey(byte[] msBlob) throws CryptoConverterException {
		return toBytes(readBlob(msBlob, true));
	}

	/**
	 * @param rsaPubKey modulus and public exponent
	 * @return the PUBLICKEYBLOB
	 */
	public static byte[] toMSPubKey(byte[][] rsaPubKey) throws CryptoConverterException {
		// toNumbers reads each array unsigned, so a leading zero byte does no harm. Entries past
		// the count are ignored.
		return writeBlob(toNumbers(rsaPubKey, 2));
	}

	/**
	 * @param rsaPriKey the numbers toRSAPriKey returns
	 * @return the PRIVATEKEYBLOB
	 */
	public static byte[] toMSPriKey(byte[][] rsaPriKey) throws CryptoConverterException {
		return writeBlob(toNumbers(rsaPriKey, 8));
	}

	public static byte[] pubKeyMStoBER(byte[] msBlob) throws CryptoConverterException {
		// setValues fills the Version element with zero and the other elements in order.
		return setValues(new RSAPublicKey("RSAPublicKey"), readBlob(msBlob, false)).getEncoded();
	}

	public static byte[] pubKeyBERtoMS(byte[] ber) throws CryptoConverterException {
		// A public BER key decodes to 2 numbers, and a private one to 8 once Version is skipped,
		// so writeBlob produces the matching blob type.
		return writeBlob(readBER(new RSAPublicKey("RSAPublicKey"), ber));
	}

	public static byte[] privKeyMStoBER(byte[] msBlob) throws CryptoConverterException {
		return setValues(new RSAPrivateKey("RSAPrivateKey"), readBlob(msBlob, true)).getEncoded();
	}

	public static byte[] privKeyBERtoMS(byte[] ber) throws CryptoConverterException {
		return writeBlob(readBER(new RSAPrivateKey("RSAPrivateKey"), ber));
	}

	/**
	 * @param msBlob a PUBLICKEYBLOB as hexadecimal digits
	 * @return the numbers of the key, for display
	 */
	public static String pubKeyMStoString(String msBlob) throws CryptoConverterException {
		return toString(setValues(new RSAPublicKey("RSAPublicKey"), readBlob(fromHex(msBlob), false)));
	}

	public static String pubKeyBERtoString(String ber) throws CryptoConverterException {
		RSAPublicKey key = new RSAPublicKey("RSAPublicKey");
		// readBER's result is not needed here; decode has already filled key's elements for
		// toString.
		readBER(key, fromHex(ber));
		return toString(key);
	}

	public static String privKeyMStoString(String msBlob) throws CryptoConverterException {
		return toString(setValues(new RSAPrivateKey("RSAPrivateKey"), readBlob(fromHex(msBlob), true)));
	}

	public static String privKeyBERtoString(String ber) throws CryptoConverterException {
		RSAPrivateKey key = new RSAPrivateKey("RSAPrivateKey");
		readBER(key, fromHex(ber));
		return toString(key);
	}

	// ------------------------------------------------------------------------
	// CryptoAPI key blobs
	// ------------------------------------------------------------------------

	private static BigInteger[] readBlob(byte[] blob, boolean priv) throws CryptoConverterException {
		// Fewer than 20 bytes cannot hold the two headers that are read next.
		if (blob == null || blob.length < HEADER_LENGTH)
			throw new CryptoConverterException("Key blob too short");

		int magic = readInt(blob, 8);
		boolean isPriv = blob[0] == PRIVATEKEYBLOB && magic == RSA2;
		// The type byte and the magic must agree; a public type byte with the private magic is
		// rejected.
		if (!isPriv && !(blob[0] == PUBLICKEYBLOB && magic == RSA1))
			throw new CryptoConverterException("Not an RSA key blob");
		if (priv && !isPriv)
			throw new CryptoConverterException("Not an RSA private key blob");

		// Example: 1024 bits gives len 128 and half 64. A public blob needs 20+128=148 bytes, and
		// a private one adds 5*64+128=448 for 596 bytes. The %16 test keeps half whole, and <=0
		// rejects a length that readInt turned negative.
		int bitLen = readInt(blob, 12);
		int len = bitLen / 8;
		int half = bitLen / 16;
		if (bitLen <= 0 || bitLen % 16 != 0
				|| blob.length < HEADER_LENGTH + len + (isPriv ? 5 * half + len : 0))
			throw new CryptoConverterException("Key blob shorter than its " + bitLen + " bit key");

		BigInteger[] key = new BigInteger[priv ? 8 : 2];
		key[0] = readNumber(blob, HEADER_LENGTH, len);
		// The exponent is an unsigned 32-bit field; the mask keeps values of 2^31 and above
		// positive.
		key[1] = BigInteger.valueOf(readInt(blob, 16) & 0xFFFFFFFFL);
		if (priv) {
			// The blob stores prime1 to coefficient, then the private exponent. They go to
			// key[3..7] and key[2], so the PKCS#1 order is kept. For 1024 bits they start at 148,
			// 212, 276, 340, 404 and 468.
			int off = HEADER_LENGTH + len;
			for (int i = 3; i < 8; i++, off += half)
				key[i] = readNumber(blob, off, half);
			key[2] = readNumber(blob, off, len);
		}
		return key;
	}

	private static byte[] writeBlob(BigInteger[] key) throws CryptoConverterException {
		boolean priv = key.length > 2;
		// Rounds the modulus size up to a multiple of 16 bits: 1023 becomes 1024 and 1000 becomes
		// 1008. The five half-length numbers must fit in half of that, or writeNumber throws.
		int bitLen = (key[0].bitLength() + 15) / 16 * 16;
		int len = bitLen / 8;
		int half = bitLen / 16;
		// intValue keeps the low 32 bits, which readBlob's mask turns back into the same unsigned
		// value.
		if (key[1].bitLength() > 32)
			throw new CryptoConverterException("Public exponent too large for a key blob");

		// A new Java array is zero-filled, so the reserved bytes stay zero and short numbers get
		// zero high bytes.
		byte[] blob = new byte[HEADER_LENGTH + len + (priv ? 5 * half + len : 0)];
		blob[0] = (byte) (priv ? PRIVATEKEYBLOB : PUBLICKEYBLOB);
		blob[1] = CUR_BLOB_VERSION;
		writeInt(blob, 4, CALG_RSA_SIGN);
		writeInt(blob, 8, priv ? RSA2 : RSA1);
		writeInt(blob, 12, bitLen);
		writeInt(blob, 16, key[1].intValue());
		writeNumber(key[0], blob, HEADER_LENGTH, len);
		if (priv) {
			int off = HEADER_LENGTH + len;
			for (int i = 3; i < 8; i++, off += half)
				writeNumber(key[i], blob, off, half);
			writeNumber(key[2], blob, off, len);
		}
		return blob;
	}

	private static int readInt(byte[] blob, int off) {
		// Little-endian: the bytes 01 02 03 04 give 0x04030201.
		return (blob[off] & 0xFF) | (blob[off + 1] & 0xFF) << 8
				| (blob[off + 2] & 0xFF) << 16 | (blob[off + 3] & 0xFF) << 24;
	}

	private static void writeInt(byte[] blob, int off, int value) {
		for (int i = 0; i < 4; i++)
			blob[off + i] = (byte) (value >> (8 * i));
	}

	/**
	 * Reverses the slice to big-endian; signum 1 keeps the number positive even when its top bit
	 * is set.
	 */
	private static BigInteger readNumber(byte[] blob, int off, int len) {
		byte[] bigEndian = new byte[len];
		for (int i = 0; i < len; i++)
			bigEndian[i] = blob[off + len - 1 - i];
		return new BigInteger(1, bigEndian);
	}

	private static void writeNumber(BigInteger n, byte[] blob, int off, int len) throws CryptoConverterException {
		byte[] bigEndian = n.toByteArray();
		// size leaves out toByteArray's sign byte: 0x80 gives {0x00,0x80} with size 1. The loop
		// copies from the end, so the sign byte is never written. Zero writes nothing.
		int size = (n.bitLength() + 7) / 8;
		if (n.signum() < 0 || size > len)
			throw new CryptoConverterException("Number does not fit in " + len + " bytes of the key blob");
		for (int i = 0; i < size; i++)
			blob[off + i] = bigEndian[bigEndian.length - 1 - i];
	}

	// ------------------------------------------------------------------------
	// BER, through the util.x509 structures
	// ------------------------------------------------------------------------

	private static BigInteger[] readBER(Sequence key, byte[] ber) throws CryptoConverterException {
		try {
			// An empty array or null throws a RuntimeException inside the try, and that becomes a
			// CryptoConverterException.
			if (ber[0] != 0x30)
				throw new CryptoConverterException("Not a BER SEQUENCE");
			key.decode(ber);
		} catch (RuntimeException e) {
			throw new CryptoConverterException("Cannot decode " + key.getName() + ": " + e);
		}

		Vector elements = (Vector) key.getValue();
		Vector values = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			ASN1Object element = (ASN1Object) elements.elementAt(i);
			// Every element must have been decoded, so a key with a missing field is rejected
			// instead of being returned short.
			if (element.getValue() == null)
				throw new CryptoConverterException(key.getName() + " has no " + element.getName());
			// Version is skipped so the numbers line up with readBlob's order.
			if (!(element instanceof Version))
				values.addElement(element.getValue());
		}
		BigInteger[] numbers = new BigInteger[values.size()];
		values.copyInto(numbers);
		return numbers;
	}

	private static Sequence setValues(Sequence key, BigInteger[] numbers) {
		Vector elements = (Vector) key.getValue();
		int n = 0;
		for (int i = 0; i < elements.size(); i++) {
			ASN1Object element = (ASN1Object) elements.elementAt(i);
			// numbers must hold at least one entry per non-Version element, or the array index
			// runs past its end.
			element.setValue(element instanceof Version ? BigInteger.ZERO : numbers[n++]);
		}
		return key;
	}

	private static String toString(Sequence key) {
		StringBuffer buff = new StringBuffer(key.getName());
		Vector elements = (Vector) key.getValue();
		for (int i = 0; i < elements.size(); i++) {
			ASN1Object element = (ASN1Object) elements.elementAt(i);
			buff.append(' ').append(element.getName()).append('=')
				.append(((BigInteger) element.getValue()).toString(16));
		}
		return buff.toString();
	}

	// ------------------------------------------------------------------------
	// helpers
	// ------------------------------------------------------------------------

	private static byte[][] toBytes(BigInteger[] numbers) {
		byte[][] bytes = new byte[numbers.length][];
		for (int i = 0; i < numbers.length; i++)
			bytes[i] = numbers[i].toByteArray();
		return bytes;
	}

	private static BigInteger[] toNumbers(byte[][] bytes, int count) throws CryptoConverterException {
		// Too few arrays are rejected before any is read.
		if (bytes == null || bytes.length < count)
			throw new CryptoConverterException("Expected " + count + " numbers of an RSA key");
		BigInteger[] numbers = new BigInteger[count];
		for (int i = 0; i < count; i++)
			numbers[i] = new BigInteger(1, bytes[i]);
		return numbers;
	}

	private static byte[] fromHex(String hex) throws CryptoConverterException {
		try {
			// Only a NumberFormatException is turned into the checked exception; other failures
			// pass through.
			return HexToString.stringToHex(hex);
		} catch (NumberFormatException e) {
			throw new CryptoConverterException(e.toString());
		}
	}
}
