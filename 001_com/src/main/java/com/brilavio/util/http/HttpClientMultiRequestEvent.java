/*
 * Hands listeners the HttpClientMultiRequest being reported on, so they can query its state.
 */
package com.brilavio.util.http;

public class HttpClientMultiRequestEvent
{
	private HttpClientMultiRequest m_multiRequest = null;
	
	public HttpClientMultiRequestEvent(HttpClientMultiRequest multiRequest)
	{
		super();
		m_multiRequest = multiRequest;
	}
	
	public HttpClientMultiRequest getMultiRequest()
	{
		return m_multiRequest;
	}
}
