package com.brilavio.util.exceptions;

/** Thrown when a method has not been implemented */

public class NotImplementedException extends CMAException
{
	/**
	 * CMAException.getName reports this as NotImplemented, the same string as NOTIMPLEMENTED.
	 */
	public NotImplementedException(String wWhat)
	{
		super(wWhat);
	}
}
