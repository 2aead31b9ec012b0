/*
 * Signals that no transaction is in progress, using a fixed message.
 */
package com.brilavio.sdkweb.webcontextor;

public class TransactionNotInProgressException extends WebContextorException
{
	public TransactionNotInProgressException() {
		super("Transaction not in progress");
	}
}
