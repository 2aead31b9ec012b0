package com.brilavio.util.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HttpClientRunnableRequest is an extension of HttpClientRequest.  The
 * difference is that this class provides a way to run the request in a
 * separate thread.
 */

public class HttpClientRunnableRequest extends HttpClientRequest
	implements Runnable
{
	/**
	 * Exactly one of m_response and m_ioException is set by a run that catches or completes. Both
	 * stay null while the run is in progress.
	 */
	private HttpClientResponse m_response = null;
	private boolean m_isComplete = false;
    private IOException m_ioException = null;

	/**
    Create an HTTP Request object that performs an HTTP POST with no interface or method specifiers.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It must NOT contain any form arguments.
	 @throws MalformedURLException - if an argument is given in the URL query string
	 @see #addParameter
	 */
	public HttpClientRunnableRequest(URL url) throws MalformedURLException
	{
		super(url);
	}

	/**
    Create an HTTP Request object that performs an HTTP POST with the given "interface" and "method" arguments.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It must NOT contain any form arguments.
	 @param interfaceName - name of the interface to be invoked
	 @param methodName - name of the method on the interface to be invoked
	 @throws MalformedURLException - if an argument is given in the URL query string
	 @see #addParameter
	 */
	public HttpClientRunnableRequest(URL url, String interfaceName, String methodName) throws MalformedURLException
	{
		super(url, interfaceName, methodName);	
	}

	/**
    Create an HTTP Request object that performs an HTTP GET with the given "interface" and "method" arguments.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It may contain form arguments; the added
	 parameters are appended to them.
	 @param interfaceName - name of the interface to be invoked.
	 @param methodName - name of the method on the interface to be invoked.
	 @see #addParameter
	 */
	public HttpClientRunnableRequest(String url, String interfaceName, String methodName)
	{
		super(url, interfaceName, methodName);
	}

	/**
    Create an HTTP Request object that performs an HTTP GET with no interface or method specifiers.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It may contain form arguments; the added
	 parameters are appended to them.
	 @see #addParameter
	 */
	public HttpClientRunnableRequest(String url)
	{
		super(url);	
	}

	public void run()
	{
		// Reset so a second run reads as incomplete until it finishes.
		m_isComplete = false;
        try
		{
      // Only IOException is caught here. Any other exception leaves run() with m_isComplete still
      // false.
      m_response = send();
    }
    catch (IOException e) {
      m_ioException = e;
    }
		// Set after either outcome, so callers check hasIOException before using getResponse.
		m_isComplete = true;
	}


	/**
    If the request has completed, this will return a reference to the
	 response from the remote server.
	 If the request is running, it will return null.
    Call isComplete to determine if we have completed or not.
	 @return a reference to {@link HttpClientResponse} or null
	 @see #isComplete
	 */
	public HttpClientResponse getResponse()
	{
		// Null while running, and also null after a run that ended in an IOException.
		return m_response;
	}

	/**
    This will be false if the request has not yet completed.
	 */
	public boolean isComplete()
	{
		return m_isComplete;
	}

	/**
    This will be true if the run encountered an exception in 
    connecting to the http server and getting its response.
	 */
	public boolean hasIOException() {

    return m_ioException != null;
  }

	/**
    If the run encountered an exception (hasIOException() returns true)
    then this will return the exception encountered by the http client.
    Otherwise, this returns null.
	 */
  public IOException getException()
  {
    return m_ioException;
  }
	
}
