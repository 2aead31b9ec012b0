/*
 * Reports a rejected passcode, with the reason parenthesized and the passcode quoted.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadPasscodeException extends WebContextorException
{
	public BadPasscodeException(String detail, String passcode) {
		super("Bad passcode (" + detail + "): '" + passcode + "'");
	}
}
