package com.brilavio.cm.core;

/**
 * CCOW "ImproperMACFormat" exception; getName() gives the CCOW name.
 */
public class ImproperMACFormatException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public ImproperMACFormatException(String wWhat)
	{
		super(wWhat);
	}
}
