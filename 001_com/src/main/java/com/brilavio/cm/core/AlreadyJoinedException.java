package com.brilavio.cm.core;

/**
 * CCOW "AlreadyJoined" exception; getName() gives the CCOW name.
 */
public class AlreadyJoinedException extends com.brilavio.util.exceptions.CMAException
{
	public AlreadyJoinedException(String wWhat)
	{
		super(wWhat);
	}
}
