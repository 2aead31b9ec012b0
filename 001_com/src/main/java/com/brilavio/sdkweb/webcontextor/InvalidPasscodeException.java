/*
 * Reports an invalid passcode, prefixing the detail with "Invalid passcode: ".
 */
package com.brilavio.sdkweb.webcontextor;

public class InvalidPasscodeException extends WebContextorException
{
	public InvalidPasscodeException(String detail) {
		super("Invalid passcode: " + detail);
	}
}
