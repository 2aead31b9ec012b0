package com.brilavio.cm.core;

/**
 * CCOW "NameValueCountMismatch" exception; getName() gives the CCOW name.
 */
public class NameValueCountMismatchException extends com.brilavio.util.exceptions.CMAException
{
	public NameValueCountMismatchException(String nNames, String nValues)
	{
		super(nNames + " names but " + nValues + " values");
	}
}
