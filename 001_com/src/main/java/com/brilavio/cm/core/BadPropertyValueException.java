package com.brilavio.cm.core;

/**
 * CCOW "BadPropertyValue" exception; getName() gives the CCOW name.
 */
public class BadPropertyValueException extends com.brilavio.util.exceptions.CMAException
{
	public BadPropertyValueException(String wWhat)
	{
		super(wWhat);
	}
}
