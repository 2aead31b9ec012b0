/*
 * Raised by ContextorState transitions; the detail carries the current state's name.
 */
package com.brilavio.sdkweb.webcontextor;

public class InvalidActionException extends WebContextorException
{
	public InvalidActionException(String detail) {
		super("Invalid action: " + detail);
	}
}
