/*
 * Called from the multi-request's worker thread as attempts finish.
 */
package com.brilavio.util.http;

public interface HttpClientMultiRequestListener
{
	public void requestComplete(HttpClientMultiRequestEvent event);
}
