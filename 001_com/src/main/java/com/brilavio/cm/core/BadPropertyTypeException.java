package com.brilavio.cm.core;

/**
 * CCOW "BadPropertyType" exception; getName() gives the CCOW name.
 */
public class BadPropertyTypeException extends com.brilavio.util.exceptions.CMAException
{
	public BadPropertyTypeException(String wWhat)
	{
		super(wWhat);
	}
}
