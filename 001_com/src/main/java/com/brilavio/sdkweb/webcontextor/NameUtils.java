package com.brilavio.sdkweb.webcontextor;

//package-private class
class NameUtils
{
		// Legal name characters
	private static final String
		cLegalCharsInW3C = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_",
		cLegalCharsWithoutW3C = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_",
		cLegalCharsWithW3C = cLegalCharsWithoutW3C + "[].";

	/**
	 * Returns false if bad.
	 *  OK for name to have an additional W3C name followed by a single
	 *  non-W3C name.
	 */
	static boolean checkForBadNameWithW3C(String name) {
		// True means acceptable. Besides plain names it accepts "[w3c]rest", such as "[a.b]Name",
		// while "[a.b]" and "Name[a]" fail.
		if (null == name || 0 == name.length()) return false;

		// All legal?
		if (checkForBadNameWithoutW3C(name)) return true;

		// Are they all legal even assuming the name might contain W3C names?
		for (int n = 0; n < name.length(); ++n) {
			if (-1 == cLegalCharsWithW3C.indexOf(name.charAt(n)))
				return false;
		}

		// The name must start with a non-empty bracketed section that does not end the name.
		final int posBrSt = name.indexOf('['),
			posBrEn = name.indexOf(']');
		if (0 != posBrSt || name.length()-1 == posBrEn /* bracket ends the name */
		|| -1 == posBrEn /* no right bracket */
		|| posBrSt+1 == posBrEn /* empty name in brackets */
		) return false;

		// Check subjectname inside the brackets
		if (!checkForBadW3C(name.substring(1, posBrEn))) return false;

		// Name outside brackets
		if (!checkForBadNameWithoutW3C(name.substring(posBrEn+1))) return false;

		return true;
	}

	/**
	 *		 Returns false if there are illegal characters .
	 */
	static boolean checkForBadNameWithoutW3C(String name) {
		// Null and empty fail too, so callers need no separate null check.
		if (null == name || 0 == name.length()) return false;

		for (int n = 0; n < name.length(); ++n) {
			// Only ASCII letters, digits and underscore pass.
			if (-1 == cLegalCharsWithoutW3C.indexOf(name.charAt(n)))
				return false;
		}
		return true;
	}

	/**
	 * Each . separated multi-character substring must be a valid W3C name.
	 */
	static boolean checkForBadW3C(String w3cname) {
		// Each dot-separated part must be non-empty, so "a.b" passes while "a..b", ".a" and "a."
		// fail.
		if (null == w3cname || 0 == w3cname.length()) return false;

		final int posSep = w3cname.indexOf('.');

		if (0 == posSep) // The name starts with a separater
			return false;

		int posBadChar = -1;
		for (int n = 0; n < w3cname.length(); ++n) {
			if (-1 == cLegalCharsWithoutW3C.indexOf(w3cname.charAt(n))) {
				posBadChar = n;
				break;
			}
		}

		// The first illegal character must be exactly the first dot, and -1 equal to -1 means a
		// plain final part.
		if (posSep != posBadChar) // Not a valid W3C name
			return false;

		if (-1 != posSep) // Not the end of the name, have some '.'
			return checkForBadW3C(w3cname.substring(posSep+1)); // skip '.'

		return true;
	}

}
