package com.brilavio.cm.core;

/**
 * CCOW "BadItemType" exception; getName() gives the CCOW name.
 */
public class BadItemTypeException extends com.brilavio.util.exceptions.CMAException
{
	public BadItemTypeException(String wWhat)
	{
		super(wWhat);
	}
}
