/*
 * Reports an invalid subject name, quoting it in the exception message.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadSubjectNameException extends WebContextorException
{
	public BadSubjectNameException(String label) {
		super("Bad subject name: '" + label + "'");
	}
}
