package com.brilavio.cm.core;

/**
 * CCOW "InvalidTransaction" exception; getName() gives the CCOW name.
 */
public class InvalidTransactionException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public InvalidTransactionException(String wWhat)
	{
		super(wWhat);
	}
}
