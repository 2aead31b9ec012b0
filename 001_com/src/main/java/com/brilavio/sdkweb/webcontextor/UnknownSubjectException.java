/*
 * Reports an unknown subject, quoting the subject in the exception message.
 */
package com.brilavio.sdkweb.webcontextor;

public class UnknownSubjectException extends WebContextorException
{
	public UnknownSubjectException(String subject) {
		super("Unknown subject: '"+subject+"'");
	}
}
