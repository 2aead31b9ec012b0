package com.brilavio.cm.core;

/**
 * CCOW "ChangesNotAllowed" exception; getName() gives the CCOW name.
 */
public class ChangesNotAllowedException extends com.brilavio.util.exceptions.CMAException
{
	public ChangesNotAllowedException(String wWhat)
	{
		super(wWhat);
	}
}
