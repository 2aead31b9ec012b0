/*
 * Reports invalid context data, prefixing the detail with "Invalid context data: ".
 */
package com.brilavio.sdkweb.webcontextor;

public class InvalidContextDataException extends WebContextorException
{
	public InvalidContextDataException(String detail) {
		super("Invalid context data: " + detail);
	}
}
