package com.brilavio.cm.core;

/**
 * CCOW "ChangesNotEnded" exception; getName() gives the CCOW name.
 */
public class ChangesNotEndedException extends com.brilavio.util.exceptions.CMAException
{
	public ChangesNotEndedException(String wWhat)
	{
		super(wWhat);
	}
}
