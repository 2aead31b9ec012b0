/*
 * Reports a context manager failure, keeping the numeric error code, which callers read back
 * through getError, alongside the message.
 */
package com.brilavio.sdkweb.webcontextor;

public class ContextManagerErrorException extends WebContextorException
{
	public ContextManagerErrorException(String detail, long errCode) {
		super("Context Manager error: " + detail);
		mHResult = errCode;
	}
	
	public long getError() { return mHResult; }
	
	private long mHResult;
}
