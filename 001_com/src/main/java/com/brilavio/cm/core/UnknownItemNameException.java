package com.brilavio.cm.core;

/**
 * CCOW "UnknownItemName" exception; getName() gives the CCOW name.
 */
public class UnknownItemNameException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public UnknownItemNameException(String wWhat)
	{
		super(wWhat);
	}
}
