package com.brilavio.util.misc;

public class Text {

	public static boolean isQuote(char ch) {
		return (ch == '\'' || ch == '"');
	}
	
	// Convert a C-String into a Java String
	// note that a string that is not null terminated ends at bytes.length
	public static String cStringToString(byte[] bytes) {
		int len = 0;
		// Stop at NULL or bytes.length, which ever is first
		for (len = 0; len < bytes.length && bytes[len] != 0x0; len++) ;

		// Decodes with the platform default charset.
		return new String(bytes, 0, len);
	}
	
	public static String convertUnsafe(String p_text, char p_substitution) {
		StringBuffer result = new StringBuffer(p_text); 
		
		for (int i = 0; i < result.length(); i++) {
			char ch = result.charAt(i);
			// Every character that is not a Java identifier part becomes the substitution
			// character, so the length is unchanged.
			if (!Character.isJavaIdentifierPart(ch)) result.setCharAt(i, p_substitution);
		}
		return result.toString();
	}

	public static String removeQuotes(String p_text) {
		int start = 0;
		int end = p_text.length();
		
		// Scan up until first not Quote character
		for (int i = 0; (i < end && isQuote(p_text.charAt(i))); i++)  start++;
		// Scan down until first not Quote character
		for (int i = end-1 ; (i >= start && isQuote(p_text.charAt(i))) ; i--)  end--;
		
		return p_text.substring(start, end);
	}

	public static byte[] stringToBytes(String p_string) 
 {
 		// Uses two bytes per char, low byte first, so "A" gives {0x41, 0x00}.
 		byte[] result = new byte[p_string.length() * 2];
 		
 		for (int i = 0; i < p_string.length(); i++) {
 			// Each char is stored low byte first
 			char ch = p_string.charAt(i);
 			byte firstbyte = (byte)(ch & 0xFF);   		   // low byte
    		byte secondbyte = (byte)((ch & 0xFF00) >> 8); // high byte
    		
 			result [2 * i] = firstbyte;		// bytes.0
 			result [2 * i + 1] = secondbyte;	// bytes.1
 		}
 		
 		return result;
 	}
	
	public static String bytesToString(byte[] p_bytes) {
 		// An odd trailing byte is ignored.
 		int strlen = p_bytes.length / 2;
 		
 		StringBuffer buff = new StringBuffer(strlen);
 		for (int i = 0 ; i < strlen ; i++ ) {
 			byte firstbyte = p_bytes[2 * i];			// byte.0 is low 
    		byte secondbyte = p_bytes[2 * i + 1];		// byte.1 is high
    		
    		// First byte is low significance, so field it byte.1:byte.0
    		char ch = (char) (((secondbyte << 8) & 0xFF00) |  (firstbyte & 0xFF));
    		
 			buff.append(ch);
 		}		
 		
 		return buff.toString();
 	}
 	
	
	public static String bytesToString(byte[] p_bytes, int p_offset, int p_length) {
		
 		// An odd length returns null instead of dropping a byte. The offset and length are not
 		// checked against the array.
 		if (p_length % 2 != 0) return null;
 			
 		int strlen = p_length / 2;
 		
 		StringBuffer buff = new StringBuffer(strlen);
 		for (int i = 0 ; i < strlen ; i++ ) {
 			// First byte is bytes.0 see stringToBytes
 			byte firstbyte = p_bytes[p_offset + 2 * i];
    		byte secondbyte = p_bytes[p_offset + 2 * i + 1];
    		
    		// First byte is low significance see string to bytes as above
    		char ch = (char) (((secondbyte << 8) & 0xFF00) |  (firstbyte & 0xFF));
    		
 			buff.append(ch);
 		}		
 		
 		return buff.toString();
 	}
	
}
