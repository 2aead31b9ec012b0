package com.brilavio.util.misc;

/**
 * Converts between byte arrays and strings of hexadecimal digits, two digits
 * per byte, most significant digit first.
 */
public class HexToString {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * @return the bytes as lower case hexadecimal digits.
	 */
	public static String hexToString(byte[] bytes) {
		StringBuffer buff = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			buff.append(DIGITS[(bytes[i] >> 4) & 0xF]);
			buff.append(DIGITS[bytes[i] & 0xF]);
		}
		return buff.toString();
	}

	/**
	 * @return the bytes written as hexadecimal digits in the string.
	 * @throws NumberFormatException if the string has an odd length or a
	 *         character that is not a hexadecimal digit.
	 */
	public static byte[] stringToHex(String hex) throws NumberFormatException {
		if (hex.length() % 2 != 0)
			throw new NumberFormatException("Odd number of hex digits: " + hex.length());

		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new NumberFormatException("Not a hex digit at " + (2 * i) + ": " + hex.substring(2 * i, 2 * i + 2));
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
