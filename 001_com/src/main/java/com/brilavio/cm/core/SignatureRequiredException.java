package com.brilavio.cm.core;

/**
 * CCOW "SignatureRequired" exception; getName() gives the CCOW name.
 */
public class SignatureRequiredException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public SignatureRequiredException(String wWhat)
	{
		super(wWhat);
	}
}
