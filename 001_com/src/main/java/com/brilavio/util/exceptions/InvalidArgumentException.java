package com.brilavio.util.exceptions;

/** Thrown when an argument to a method call is undefined or otherwise invalid */

public class InvalidArgumentException extends Exception
{
	/**
	 * This extends Exception directly, so CMAException handlers and getName do not cover it.
	 */
	public InvalidArgumentException(String wWhat)
	{
		super(wWhat);
	}
}
