package com.brilavio.cm.core;

/**
 * CCOW "ChangesNotPossible" exception; getName() gives the CCOW name.
 */
public class ChangesNotPossibleException extends com.brilavio.util.exceptions.CMAException
{
	public ChangesNotPossibleException(String wWhat)
	{
		super(wWhat);
	}
}
