package com.brilavio.cm.core;

/**
 * CCOW "TooManyParticipants" exception; getName() gives the CCOW name.
 */
public class TooManyParticipantsException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public TooManyParticipantsException(String wWhat)
	{
		super(wWhat);
	}
}
