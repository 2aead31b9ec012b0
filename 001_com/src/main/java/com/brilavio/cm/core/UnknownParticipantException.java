package com.brilavio.cm.core;

/**
 * CCOW "UnknownParticipant" exception; getName() gives the CCOW name.
 */
public class UnknownParticipantException extends com.brilavio.util.exceptions.CMAException
{
	/**
	 * Carries only the message; getName() gives the CCOW name.
	 */
	public UnknownParticipantException(String wWhat)
	{
		super(wWhat);
	}
}
