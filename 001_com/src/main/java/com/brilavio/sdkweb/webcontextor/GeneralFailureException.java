/*
 * Reports a general failure, prefixing the detail with "General Failure: ".
 */
package com.brilavio.sdkweb.webcontextor;

public class GeneralFailureException extends WebContextorException
{
	public GeneralFailureException(String detail) {
		super("General Failure: " + detail);
	}
}
