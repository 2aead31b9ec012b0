package com.brilavio.cm.core;

/**
 * CCOW "BindingRejected" exception; getName() gives the CCOW name.
 */
public class BindingRejectedException extends com.brilavio.util.exceptions.CMAException
{
	public BindingRejectedException(String wWhat)
	{
		super(wWhat);
	}
}
