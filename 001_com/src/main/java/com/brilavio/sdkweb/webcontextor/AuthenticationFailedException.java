/*
 * Reports a failed authentication, prefixing the detail with "Authentication failed: ".
 */
package com.brilavio.sdkweb.webcontextor;

public class AuthenticationFailedException extends WebContextorException
{
	public AuthenticationFailedException(String detail) {
		super("Authentication failed: " + detail);
	}
}
