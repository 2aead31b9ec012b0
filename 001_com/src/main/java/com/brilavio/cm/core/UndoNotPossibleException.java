package com.brilavio.cm.core;

/**
 * CCOW "UndoNotPossible" exception; getName() gives the CCOW name.
 */
public class UndoNotPossibleException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public UndoNotPossibleException(String wWhat)
	{
		super(wWhat);
	}
}
