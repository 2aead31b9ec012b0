/*
 * Reports a malformed item name; the two-argument form formats the detail as heading='name', e.g.
 * Role='xy'.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadItemNameException extends WebContextorException
{
	public BadItemNameException(String label) {
		super("Bad item name: " + label);
	}

	public BadItemNameException(String heading, String name) {
		this(heading+"='"+name+"'");
	}
}
