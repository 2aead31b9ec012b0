/*
 * Reports a rejected application label, with the reason parenthesized and the label quoted.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadApplicationLabelException extends WebContextorException
{
	public BadApplicationLabelException(String detail, String label) {
		super("Bad application label (" + detail + "): '" + label + "'");
	}
}
