package com.brilavio.cm.core;

/**
 * CCOW "UnknownBindee" exception; getName() gives the CCOW name.
 */
public class UnknownBindeeException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public UnknownBindeeException(String wWhat)
	{
		super(wWhat);
	}
}
