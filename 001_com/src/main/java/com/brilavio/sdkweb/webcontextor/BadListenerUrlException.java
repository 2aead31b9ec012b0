/*
 * Reports an unusable listener URL, quoting the URL in the exception message.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadListenerUrlException extends WebContextorException
{
	public BadListenerUrlException(String url) {
		super("Bad listener Url: '" + url + "'");
	}
}
