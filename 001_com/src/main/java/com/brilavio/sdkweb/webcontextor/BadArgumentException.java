/*
 * Reports an invalid argument; the message is "Bad argument: " plus the detail.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadArgumentException extends WebContextorException
{
	public BadArgumentException(String detail) {
		super("Bad argument: " + detail);
	}
}
