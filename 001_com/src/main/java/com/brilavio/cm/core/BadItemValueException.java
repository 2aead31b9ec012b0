package com.brilavio.cm.core;

/**
 * CCOW "BadItemValue" exception; getName() gives the CCOW name.
 */
public class BadItemValueException extends com.brilavio.util.exceptions.CMAException
{
	public BadItemValueException(String wWhat)
	{
		super(wWhat);
	}
}
