package com.brilavio.cm.core;

/**
 * CCOW "BadItemNameFormat" exception; getName() gives the CCOW name.
 */
public class BadItemNameFormatException extends com.brilavio.util.exceptions.CMAException
{
	public BadItemNameFormatException(String wWhat)
	{
		super(wWhat);
	}
}
