package com.brilavio.cm.core;

/**
 * CCOW "NotInTransaction" exception; getName() gives the CCOW name.
 */
public class NotInTransactionException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public NotInTransactionException(String wWhat)
	{
		super(wWhat);
	}
}
