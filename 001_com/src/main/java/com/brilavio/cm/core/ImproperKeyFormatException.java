package com.brilavio.cm.core;

/**
 * CCOW "ImproperKeyFormat" exception; getName() gives the CCOW name.
 */
public class ImproperKeyFormatException extends com.brilavio.util.exceptions.CMAException
{
	public ImproperKeyFormatException(String wWhat)
	{
		super(wWhat);
	}
}
