package com.brilavio.cm.core;

/**
 * CCOW "AcceptNotPossible" exception; getName() gives the CCOW name.
 */
public class AcceptNotPossibleException extends com.brilavio.util.exceptions.CMAException
{
	public AcceptNotPossibleException()
	{
		super("Accept not possible");
	}
}
