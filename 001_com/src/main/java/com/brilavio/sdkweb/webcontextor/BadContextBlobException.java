/*
 * Reports a malformed context blob, prefixing the detail with "Bad context blob: ".
 */
package com.brilavio.sdkweb.webcontextor;

public class BadContextBlobException extends WebContextorException
{
	public BadContextBlobException(String detail) {
		super("Bad context blob: " + detail);
	}
}
