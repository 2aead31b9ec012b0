/*
 * Signals a nonsecure participant with a fixed message and no detail.
 */
package com.brilavio.sdkweb.webcontextor;

public class NonsecureParticipantException extends WebContextorException
{
	public NonsecureParticipantException() {
		super("Nonsecure participant");
	}
}
