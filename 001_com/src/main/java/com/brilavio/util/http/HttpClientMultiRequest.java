package com.brilavio.util.http;

import com.brilavio.util.misc.NameValuePair;

import java.util.Vector;

// TODO: Generate a single response wrapper that contains the
// responses and the failure messages from each HttpClient request

// TODO: Add execution of request to a thread from pool.
// Will need to add listener on thread pool so we know when to
// notify listeners of completion of this multi request.

/**
 * <code>HttpClientMultiRequest</code> will take a list of URL's
 * to send the request param name value pairs to and return the
 * <code>HttpClientResponse</code> from the first URL that returns
 * a successful status. <code>HttpClientMultiRequest</code> can be
 * invoked synchronously or asynchronously. If invoked asynchronously
 * user can add any number of listeners to the request in order to process 
 * the result. Listeners will be in a different thread than the request
 * threads.
 */
public class HttpClientMultiRequest
implements Runnable
{
	/** The URL's to make the request to, in the order to be followed. */
	private String[] m_urls = null;
		
	/** The name = String or String[] parameters to request. */
	private NameValuePair[] m_params = null;
		
	/** The number of milliseconds to wait for each single URL request. */
	private int m_requestTimeout = 0;
	
	/** The total timeout for the entire request. */
	private int m_totalTimeout = 0;
	
	/** Exceptions on which to not stop processing. If any other type of exception
	 * is thrown, we exit processing immediately.
	 */ 
	private String[] m_failureExceptionClassNames = null;
	
	// Result data
	/** The URL that was successful. */
	private int m_currentUrlIndex = 0;
	
	/** Thread that is running this multi request. */
	private Thread m_requestManagerThread = null;
	/** Flag indicates total timeout was reached. */
	private boolean m_totalTimeoutReached = false; 
	/** For each URL there is a message indicating a success or failure of the
	 * request. The user can use this to display a message of these results
	 * in whatever form they wish.
	 */
	private String[] m_resultMsgs = null;
	
	private boolean m_isComplete = false;	
	private Vector m_listeners = new Vector();
	
	private HttpClientResponse m_response = null;
		
	/** State the request object is in. */
	private int m_state = 0;

	/** Constant for timeout which indicates we wish to have no total timeout. */  
	public static final int NO_TOTAL_TIMEOUT = -1;

	/**
	 * Constructor used when the caller wishes to limit the total amount of time for the
	 * entire reduction request operation.
	 * 
	 * @param urls the URL's to send the params to, in the order of their attempts.
	 * @param params the parameters to send.
	 * @param requestTimeout the number of milliseconds to wait for each URL request.
	 * @param failureExceptionClassNames the exceptions we wish to fail on.
	 * If this is null, no exception response counts as a failure.
	 * @param totalTimeout the total amount of limit for processing all URL's.
	 * <code>NO_TOTAL_TIMEOUT</code> indicates no total limit.
	 */
	public HttpClientMultiRequest(String[] urls, 
	                              NameValuePair[] params,
	                              int requestTimeout,
	                              String[] failureExceptionClassNames,
	                              int totalTimeout)
	{
		m_urls = urls;
		m_params = params;
		m_requestTimeout = requestTimeout;
		m_totalTimeout = totalTimeout;
		
		if(failureExceptionClassNames == null)
		{
			// An empty array lets requestSuccessful loop without a null check. Every exception
			// response then counts as success.
			m_failureExceptionClassNames = new String[0];
		}
		else
		{
			m_failureExceptionClassNames = failureExceptionClassNames;
		}
		
		// There is exactly one message per URL. A null urls array throws NullPointerException
		// here.
		m_resultMsgs = new String[m_urls.length];
		for(int i = 0; i < m_resultMsgs.length; i++)
		{
			m_resultMsgs[i] = "not executed";
		}
	}

	/**
	 * Constructor used when the caller wishes to limit the time spent for
	 * each URL operations request, but not the total time for the entire
	 * reduction request operation.
	 * <p>
	 * Note the total time is set to <code>NO_TOTAL_TIMEOUT</code>.
	 * </p>
	 * 
	 * @param urls the URL's to send the params to, in the order of their attempts.
	 * @param params the parameters to send.
	 * @param requestTimeout the number of milliseconds to wait for each URL request.
	 * @param failureExceptionClassNames the exceptions we wish to fail on.
	 * If this is null, no exception response counts as a failure.
	 */
	public HttpClientMultiRequest(String[] urls, 
	                              NameValuePair[] params,
	                              int requestTimeout,
	                              String[] failureExceptionClassNames)
	{
		m_urls = urls;
		m_params = params;
		m_requestTimeout = requestTimeout;
		m_totalTimeout = NO_TOTAL_TIMEOUT;
		
		if(failureExceptionClassNames == null)
		{
			m_failureExceptionClassNames = new String[0];
		}
		else
		{
			m_failureExceptionClassNames = failureExceptionClassNames;
		}
		
		m_resultMsgs = new String[m_urls.length];
		for(int i = 0; i < m_resultMsgs.length; i++)
		{
			m_resultMsgs[i] = "not executed";
		}
	}
	
	
	public int getSuccessfulUrlIndex()
	{
		return m_currentUrlIndex;
	}
	
	public String getSuccessfulUrl()
	{
		// The index stays 0 until a success, so this returns the first URL even when none
		// succeeded. An empty urls array throws.
		return m_urls[m_currentUrlIndex];
	}
	
	/**
	 * After the request is executed this method will return the 
	 * status message for each URL request. This method can be used
	 * if the user wishes to display an error message for failed 
	 * requests to std err, bail dialog, etc.
	 * 
	 * @return an array with one message per URL; before execution each
	 * message is "not executed".
	 */
	public String[] getResultMessages()
	{
		// This returns the live array, which the manager thread fills in as attempts finish.
		return m_resultMsgs;
	}
	
	/**
	 * Iterates through each server's URL attempting to send the data
	 * and waits until that is finished.
	 * @return the first successful response, or null if none succeeded.
	 */
	public HttpClientResponse execute()
	{
		// Run in the request manager thread and wait for it to finish.
		executeASync();
		// The join is retried after an interrupt, so execute never returns before run has
		// finished. The interrupt is dropped.
		while(true)
		{
			try
			{
				m_requestManagerThread.join();
			}
			catch(InterruptedException ex)
			{
				// do nothing
				if(m_requestManagerThread.isAlive())
				{
					// do nothing
				}
				continue;
			}
			break;
		}
		
		return m_response;
	}
		
	/**
	 * The result of a successful request. Check <code>wasSuccessful</code>
	 * to check if there were no failures. Then call <code>getResponse</code>
	 * to get the successful response from the first URL that was successful.
	 * 
	 * @return null if no URL's were successful.
	 * @see #wasSuccessful()
	 */
	public HttpClientResponse getResponse()
	{
		return m_response;
	}
	
	/**
	 * Checks whether a successful response was received.
	 * 
	 * @return <code>true</code> if a response was successful,
	 * <code>false</code> if not.
	 */
	public boolean wasSuccessful()
	{
		return m_response != null;
	}
		
	/**
	 * Check if all requests failed.
	 * 
	 * @return <code>true</code> is all our URL requests failed and
	 * <code>false</code> if at least one of them was successful.
	 * <p>
	 * Note the <code>true</code> return value also means the request
	 * has not yet been executed.
	 * </p>
	 */
	public boolean allFailed()
	{
		// This is also true before execution and after a total-timeout stop with no success.
		return m_response == null;
	}
	
	/**
	 * @return <code>true</code> if processing stopped because the total
	 * timeout was reached.
	 */
	public boolean totalTimeoutReached()
	{
		return m_totalTimeoutReached;
	}

	/**
	 * @return <code>true</code> once all URL attempts are finished.
	 */
	public boolean isComplete()
	{
		return m_isComplete;
	}

	public void addListener(HttpClientMultiRequestListener tListener)
	{
		m_listeners.addElement(tListener);
	}
	
	public void removeListener(HttpClientMultiRequestListener tListener)
	{
		m_listeners.removeElement(tListener);
	}
	
	private void notifyListeners()
	{
		// The copy lets a listener add or remove listeners from inside requestComplete.
		Vector listeners = (Vector)m_listeners.clone();
		HttpClientMultiRequestEvent event = new HttpClientMultiRequestEvent(this);
		for(int i = 0; i < listeners.size(); i++)
		{
			HttpClientMultiRequestListener listener = (HttpClientMultiRequestListener)listeners.elementAt(i);
			// This runs on the request manager thread. A listener that throws ends run, and
			// mid-loop that leaves m_isComplete false.
			listener.requestComplete(event);
		}			
	}

	/**
	 * Execute the request asynchronously.
	 * Registered listeners are notified after each unsuccessful URL attempt
	 * and are given a reference back to this object to interrogate
	 * the status.
	 */
	public void executeASync()
	{
		// Only the complete flag is reset. The response, index and messages from an earlier run
		// remain.
		m_isComplete = false;
		m_requestManagerThread = new Thread(this);
		// As a daemon thread it does not keep the JVM alive. Request threads created from it
		// inherit daemon status.
		m_requestManagerThread.setDaemon(true);
		m_requestManagerThread.start();
	}

	public void run()
	{
		HttpClientRunnableRequest request = null;
		Thread reqThread = null;
		
		// Total timeout parms
		long totalStartTime = 0L;
		long elapsedTotalTime = 0L;
		
		// Request timeout parms
		long elapsedRequestTime = 0L;
		long reqStartTime = 0L;
		
		// Outer loop iterates each URL stopping at 1st successful request
		totalStartTime = System.currentTimeMillis();
		// URLs are tried strictly in array order, and the loop stops at the first successful one.
		for(int i = 0; i < m_urls.length; i++)
		{
			// Create the request for the URL
			// Execute request and wait up to request timeout number of millis for it to complete
			request = new HttpClientRunnableRequest(m_urls[i]);
			
			// Add all the parameters
			for(int j = 0; j < m_params.length; ++j)
			{
			    // A null parameter value throws NullPointerException at toString below.
			    Object value = m_params[j].getValue();
			    
			    // Peel out and handle arrays of strings
			    if (value instanceof String[])
			        request.addParameter(m_params[j].getName(), m_params[j].getStringArrayValue());
			    else
			        request.addParameter(m_params[j].getName(), value.toString());
			}
			reqThread = new Thread(request);
			reqThread.start();
			
			// Mark start time for request timeout
			reqStartTime = System.currentTimeMillis();
			
			// Wait for this request to timeout
			elapsedRequestTime = 0;
			// If the request timeout is 0 or less, this loop never runs and a still-running
			// request is reported as timed out. Inside the loop the join time is always positive,
			// because join(0) would wait forever. Worked example: with 5000 ms and an interrupt
			// after 2000, the next join waits 3000.
			while(elapsedRequestTime < m_requestTimeout)
			{
				try
				{
					// Wait no more than the remaining #millis for the request
					reqThread.join(m_requestTimeout - elapsedRequestTime);
				}
				catch(InterruptedException ie)
				{
					// do nothing
				}
				if(reqThread.isAlive() == false)
				{
					break;
				}
				elapsedRequestTime = System.currentTimeMillis() - reqStartTime;
			}
			
			// Apparently request completed or timed out, either here
			// or during the request operation
			if(reqThread.isAlive() == false)
			{
				// The thread has finished, so its response or exception is final.
				m_resultMsgs[i] = buildMessage(request);
								
				// Exit processing if request was successful
				if(requestSuccessful(request) == true)
				{
		            m_response = request.getResponse();
		            m_currentUrlIndex = i;
		            break;
				}
			}
			else
			{
				// The timed-out request thread is not stopped and keeps running.
				m_resultMsgs[i] = "Http request to " + m_urls[i] + " timed out, "
				                  + "request time out is " + m_requestTimeout
				                  + " milliseconds.";					
			}
			
			// Check if total timeout period elapsed
			if(m_totalTimeout != NO_TOTAL_TIMEOUT)
			{
				// The total limit is checked only after each URL, so it can be overrun by up to
				// one request timeout. Worked example: with a total of 10000 and a request timeout
				// of 8000, a second URL starting near 8000 may run to about 16000.
				elapsedTotalTime = (System.currentTimeMillis() - totalStartTime);
				if(elapsedTotalTime > m_totalTimeout)
				{
					m_totalTimeoutReached = true;
					break;
				}
			}

			// Listeners hear of each unsuccessful attempt here. A success or a total-timeout stop
			// breaks out first and gets only the final notice.
			notifyListeners();
		}
		
		m_isComplete = true;
		// On this final notice isComplete is true, which is how listeners tell it apart from
		// per-attempt notices.
		notifyListeners();
		return;
	}
	
	/**
	 * Checks whether the exceptions from the request are ones in which
	 * we should stop execution after this request attempt
	 * 
	 * @param request our request that might have exceptions
	 * @return <code>true</code> if we can exit, <code>false</code> otherwise.
	 */
	private boolean requestSuccessful(HttpClientRunnableRequest request)
	{
		boolean requestSuccessful = true;

		// IOException message
		if(request.hasIOException() == true)
		{	
			// An IOException always counts as failure, whatever is in the exception list.
			requestSuccessful = false;
		}
		else
		{
			// If no response then failed request
			HttpClientResponse hcResponse = request.getResponse();
			if(hcResponse == null)
			{
				requestSuccessful = false;
			}
			else if(hcResponse.isException())
			{
				// An exception response counts as success unless its name is listed as a failure.
				requestSuccessful = true;
				String msg = hcResponse.getExceptionName();
				for(int i = 0; i < m_failureExceptionClassNames.length; i++)
				{
					// The match is exact and case-sensitive on the exception name.
					if(msg.equals(m_failureExceptionClassNames[i]))
					{
						requestSuccessful = false;
						break;
					}
				}
			}
			else
			{
				requestSuccessful = true;
			}
		}
		return requestSuccessful;
	}
	
	/**
	 * Utility method to get the message to print 
	 * out to std err for each failed attempt.
	 * 
	 * @param request the request with the failure or success
	 * @return the message
	 */
	private String buildMessage(HttpClientRunnableRequest request)
	{
		String msg = "Executed request to " + request.getUrl() + ": ";
		if(request.hasIOException() == true)
		{
			// This branch assumes getException returns the IOException that hasIOException
			// reported.
			msg += request.getException().toString();
		}
		else
		{
			HttpClientResponse hcResponse = request.getResponse();
			if(hcResponse == null)
			{
				msg += "no response.";
			}
			else if(hcResponse.isException() == true)
			{
				msg += hcResponse.getExceptionMsg();
			}
			else
			{
				msg += "successful.";
			}
		}
		return msg;
	}
}
