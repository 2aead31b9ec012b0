/*
 * Reports an unusable context manager URL, quoting the URL in the message.
 */
package com.brilavio.sdkweb.webcontextor;

public class BadContextManagerUrlException extends WebContextorException
{
	public BadContextManagerUrlException(String url) {
		super("Bad context manager Url: '" + url + "'");
	}
}
