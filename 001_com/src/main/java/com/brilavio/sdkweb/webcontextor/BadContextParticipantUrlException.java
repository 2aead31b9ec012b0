/*
 * Reports an unusable context participant URL, quoting it in single quotes; for example, url abc
 * yields the message Bad context participant Url: 'abc'.
 */
package com.brilavio.sdkweb.webcontextor;

/*--------------------------------------------------------------------------
 * Context Participant API Exceptions
 *--------------------------------------------------------------------------*/

public class BadContextParticipantUrlException extends WebContextorException
{
	public BadContextParticipantUrlException(String url) {
		super("Bad context participant Url: '" + url + "'");
	}
}
