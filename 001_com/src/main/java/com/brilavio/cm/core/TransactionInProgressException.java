package com.brilavio.cm.core;

/**
 * CCOW "TransactionInProgress" exception; getName() gives the CCOW name.
 */
public class TransactionInProgressException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public TransactionInProgressException(String wWhat)
	{
		super(wWhat);
	}
}
