package com.brilavio.util.exceptions;

/**
 * A GeneralFailureException is thrown when something unexpected has gone wrong.
 */
public class GeneralFailureException extends CMAException
{	
	/**
	 * CMAException.getName reports this as GeneralFailure, the same string as GENERALFAILURE.
	 */
	public GeneralFailureException(String wWhat)
	{
		super(wWhat);
	}
}
