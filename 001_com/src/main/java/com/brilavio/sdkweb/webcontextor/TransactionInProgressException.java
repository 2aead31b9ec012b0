/*
 * Signals a transaction in progress, using a fixed message with no detail.
 */
package com.brilavio.sdkweb.webcontextor;

public class TransactionInProgressException extends WebContextorException
{
	public TransactionInProgressException() {
		super("Transaction in progress");
	}
}
