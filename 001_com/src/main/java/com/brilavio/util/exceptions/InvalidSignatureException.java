package com.brilavio.util.exceptions;

/**
	An exception thrown when a signature does not match the input.
*/
public class InvalidSignatureException extends Exception
{
	/**
	 * This is a checked exception outside CMAException, so callers must catch or declare it.
	 */
	public InvalidSignatureException(String wWhat)
	{
		super(wWhat);
	}
}
