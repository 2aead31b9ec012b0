package com.brilavio.cm.core;

/**
 * CCOW "AuthenticationFailed" exception; getName() gives the CCOW name.
 */
public class AuthenticationFailedException extends com.brilavio.util.exceptions.CMAException
{
	public AuthenticationFailedException(String wWhat)
	{
		super(wWhat);
	}
}
