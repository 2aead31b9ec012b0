package com.brilavio.cm.core;

/**
 * CCOW "UnknownPropertyName" exception; getName() gives the CCOW name.
 */
public class UnknownPropertyNameException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public UnknownPropertyNameException(String wWhat)
	{
		super(wWhat);
	}
}
