package com.brilavio.util.exceptions;

/**
 * Error thrown when an internal check that should always be true fails.
 * The message and stack trace are printed as soon as the error is created.
 */

public class AssertionException extends Error
{
	public AssertionException(String wWhat)
	{
		super(wWhat);
		// while we are learning lets print everything.
		System.out.println("com.brilavio.contextmanager.servercore.AssertionException: "+wWhat);
		// Printing here logs every construction to stdout and stderr, even if the error is caught
		// later.
		this.printStackTrace();
	}
}
