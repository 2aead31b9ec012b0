package com.brilavio.util.http;

import com.brilavio.util.misc.NameValuePair;
import com.brilavio.util.platform.ProxyServerConfigFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * HttpClientRequest can be used to send GET or POST requests to an HTTP server.
 * Just create an instance to request the URL and add all of the appropriate{@link
 * NameValuePair}s and cookies. Then use the send method to send the request.
 */

public class HttpClientRequest
{
  static {
	 // Runs once when the class loads, before any request is built; the returned value is not
	 // kept.
	 ProxyServerConfigFactory.getProxyServerCfg();
  }
	
	/**
	 * Parameters are sent in the order they were added. Each holds a String array, so one name can
	 * carry several values.
	 */
	private Vector m_parameters = new Vector();
	private Vector m_cookies = new Vector();
	/**
	 * Exactly one of m_postURL and m_getURL decides the method: a non-null m_postURL means POST,
	 * otherwise GET.
	 */
	private URL m_postURL = null;
	private String m_getURL = null;
  /**
   * Set while the single resend runs, so that a second failure is rethrown instead of resending
   * again.
   */
  private boolean m_retrying = false;

	/**
    * Return true if this object will handle the request via an HTTP POST.
	 */
	private boolean isPost()
	{
		return m_postURL != null;
	}

	/**
    * Returns an array of {@link com.brilavio.util.misc.NameValuePair}s that represent the parameters that should
    * be included in the HTTP request.
	 */
	private NameValuePair[] getParameters()
	{
		NameValuePair[] result = new NameValuePair[m_parameters.size()];

		m_parameters.copyInto(result);

		return result;
	}

	public String getUrl()
	{
		if (isPost()) {
			return m_postURL.toString();
		} else {
			return m_getURL;
		}
	}

	private NameValuePair[] getCookies()
	{
		NameValuePair[] result = new NameValuePair[m_cookies.size()];

		m_cookies.copyInto(result);

		return result;
	}

	/**
    Create an HTTP Request object that performs an HTTP POST with no interface or method specifiers.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It must NOT contain any form arguments.
	 @throws MalformedURLException - if an argument is given in the URL query string
	 @see #addParameter
	 */
	public HttpClientRequest(URL url) throws MalformedURLException
	{
		// getFile() includes the query, so any '?' is refused. POST arguments go in the body,
		// never in the URL.
		if (url.getFile().indexOf('?') != -1)
		{
			throw new MalformedURLException("URL Contains arguments.");
		}
		m_postURL = url;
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
	public HttpClientRequest(URL url, String interfaceName, String methodName) throws MalformedURLException
	{
		this(url);
		addParameter("interface",interfaceName);
		addParameter("method",methodName);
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
	public HttpClientRequest(String url, String interfaceName, String methodName)
	{
		m_getURL = url;
		addParameter("interface",interfaceName);
		addParameter("method",methodName);
	}

	/**
    Create an HTTP Request object that performs an HTTP GET with no interface or method specifiers.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object.
	 @param url - indicates where to send the request.  It may contain form arguments; the added
	 parameters are appended to them.
	 @see #addParameter
	 */
	public HttpClientRequest(String url)
	{
		m_getURL = url;
	}

	/**
    Create an HTTP Request object that performs an HTTP GET with no interface or method specifiers.
    To add your own arguments to the request call one of the addParameter methods on the
    new request object and before sending the message call and setGetUrl to load the destination.
	 */
	public HttpClientRequest()
	{
	}

	/**
    Set the url for the the HTTP GET request.
	 @param url - indicates where to send the request.  It may contain form arguments; the added
	 parameters are appended to them.
	 @see #addParameter
	 */
	public void setGetUrl(String url)
	{
		m_getURL = url;
	}

	/**
    Adds the given cookie to the request.
	 @param name  cookie name
	 @param value the value of the cookie.  This should not contain quotation marks, but that requirement
	 is not checked.
	 @see #addParameter
	 */
	public void addCookie(String name, String value)
	{
		m_cookies.addElement(new NameValuePair(name, value));
	}

	/**
    Adds the parameter and its value to the message.  The name and value are URL-encoded -
    characters are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.
	 @param name      name of the parameter; it should not contain the equal sign character
	 @param value     value to be associated with the given name; it can be null if desired
	 @see #formatParameterString method to see the build format of the parameter string
	 */
	public void addParameter(String name, String value)
	{
		// Stored as a one-element array. A null value is later written as no name=value at all.
		m_parameters.addElement(new NameValuePair(name, new String[] {value}));
	}

	/**
    Adds the array parameter and its value to the message.  The name and values are URL-encoded -
    characters are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.
	 @param name      name of the parameter; it should not contain the equal sign character
	 @param value     value to be associated with the given name; it can be null if desired
	 @see #formatParameterString method to see the build format of the parameter string
	 */
	public void addParameter(String name, String[] value)
	{
		m_parameters.addElement(new NameValuePair(name, value));
	}

	/**
    Adds an array of parameters
	 @param values name value pairs to add as parameters to be sent
     */
	public void addParameters(NameValuePair[] values)
	{
		for (int i=0; i<values.length; i++)
		{
			// Each pair goes in as a single value, taken from the toString() of its value.
			addParameter(values[i].getName(), values[i].getValue().toString());
		}
	}

	/**
    Adds the parameter and its value to the message.  The name is URL-encoded -
    characters are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.
	 @param name      name of the parameter; it should not contain the equal sign character
	 @param value     value to be associated with the given name
	 @see #formatParameterString method to see the build format of the parameter string
	 */
	public void addParameter(String name, int value)
	{
		addParameter(name, Integer.toString(value));
	}

	/**
    Adds the parameter and its value to the message.  The name is URL-encoded -
    characters are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.
	 @param name      name of the parameter; it should not contain the equal sign character
	 @param value     value to be associated with the given name
	 @see #formatParameterString method to see the build format of the parameter string
	 */
	public void addParameter(String name, boolean value)
	{
		addParameter(name, value ? "true" : "false");
	}

	/**
    Adds the parameter and its value to the message.  The name is URL-encoded -
    characters are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.
	 @param name      name of the parameter; it should not contain the equal sign character
	 @param value     value to be associated with the given name
	 @see #formatParameterString method to see the build format of the parameter string
	 */
	public void addParameter(String name, long value)
	{
		addParameter(name, Long.toString(value));
	}

	/**
    Sends this message to the previously specified URL and returns the HTTP response.  Depending
    on the way the message was constructed, the request is sent either via an HTTP GET or an HTTP POST.
    @return the response contained in the {@link HttpClientResponse}
    An example exception that might be thrown is {@link java.net.UnknownHostException}.
	 */
	public HttpClientResponse send() throws IOException
	{
		// The method is fixed by which constructor was used. setGetUrl has no effect on a request
		// built with a URL object.
		return isPost() ? sendAsPost() : sendAsGet();
	}

	/**
    Sends this message as an HTTP POST to the URL specified when the message was constructed
    and returns the HTTP response.  If communication problems occur while sending the message, the message is
    automatically sent again.
    @return the response contained in the {@link HttpClientResponse}
    An example exception that might be thrown is {@link java.net.UnknownHostException}.
	 @see #sendAsGet
	 @see #send
	 @see #HttpClientRequest(URL, String, String) constructor with URL destination
	 */
	private HttpClientResponse sendAsPost() throws IOException
	{
		HttpClientResponse reply = null;
		HttpURLConnection urlConn;
		String args = null;

		try
		{
			args = formatParameterString();

			urlConn = (HttpURLConnection)m_postURL.openConnection();

			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setAllowUserInteraction(false);
			urlConn.setRequestProperty("Content-type","application/x-www-form-urlencoded");
      // The body is URL-encoded and so pure ASCII. writeBytes then writes one byte per char, and
      // the char count equals the byte count.
      urlConn.setRequestProperty("Content-length",String.valueOf(args.length()));
			if (m_cookies.size() > 0)
			{
				urlConn.setRequestProperty("Cookie", formatCookieString());
			}
			// Every request property must be set before connect(). Headers cannot be changed after
			// the connection is open.
			urlConn.connect();
		        
			DataOutputStream dataOut = new DataOutputStream(urlConn.getOutputStream());
			
			dataOut.writeBytes(args);
			dataOut.close();

			// The whole body is read here. This must happen before a possible disconnect() below.
			// A non-200 status also throws IOException, so it is retried like a network error.
			reply = new HttpClientResponse(urlConn);
			
			if (!keepAlive(urlConn)) {
        urlConn.disconnect();
      }
		}
		catch (IOException e)
		{
      // This is the second failure. Clear the flag and give up.
      if (m_retrying) {
        System.out.println("Send as post error after retry - " + e.toString() + "\n" + m_postURL + "  " + args + "\n");
        m_retrying = false;
        throw e;
      }

      m_retrying = true;
			// Resends the whole request once, rebuilding the body and the connection from scratch.
			reply = sendAsPost();//resend once
		}

		return reply;
	}


	/**
    Sends this message as an HTTP GET to the URL specified when the message was constructed
    and returns the HTTP response.  If communication problems occur while sending the message, the message is
    automatically sent again.
    @return the response contained in the {@link HttpClientResponse}
    An example exception that might be thrown is {@link java.net.UnknownHostException}.
	 @see #sendAsPost
	 @see #send
	 @see #HttpClientRequest(String, String, String) constructor with URL destination
	 */
	private HttpClientResponse sendAsGet() throws IOException
	{
		HttpClientResponse reply = null;
		HttpURLConnection urlConn;
		URL url = null;
    // m_getURL must already be set by a constructor or setGetUrl. Appending arguments to a null
    // URL fails.
    String strUrl = m_getURL;

		try
		{
			String args = formatParameterString();

			if (args!=null&&args.compareTo("")!=0) 
			{
				if (strUrl.indexOf('?')<0)
				{
					strUrl+="?";
				}
				else
				{
					if (strUrl.charAt(strUrl.length()-1)!='&')
					{
						strUrl+="&";
					}
				}
				strUrl+=args;
			}
			try
			{
				url = new URL(strUrl);
			}
			catch (MalformedURLException mf)
			{
				// Wrapped so that a bad URL goes through the same retry and throws path as other
				// I/O failures.
				throw new IOException(mf.getMessage());
			}
			urlConn = (HttpURLConnection)url.openConnection();

			urlConn.setRequestMethod("GET");
			urlConn.setDoOutput(false);
			urlConn.setDoInput(true);
			urlConn.setAllowUserInteraction(false);
			urlConn.setRequestProperty("Content-type","application/x-www-form-urlencoded");
			urlConn.setRequestProperty("Content-length", "0");
			if (m_cookies.size() > 0)
			{
				urlConn.setRequestProperty("Cookie", formatCookieString());
			}

      urlConn.connect();
		    
			reply = new HttpClientResponse(urlConn);
			
			if (!keepAlive(urlConn)) {
        urlConn.disconnect();
      }
		}
		catch (IOException e)
		{
      if (m_retrying) {
        System.out.println("Send as get error after retry - " + e.toString() + "\n" + url + "\n");
                m_retrying = false;
        throw e;
      }

      m_retrying = true;
			// Resends once, rebuilding the URL from m_getURL so the arguments are not appended
			// twice.
			reply = sendAsGet();//resend once
		}

		return reply;
	}

	/**
	   Returns true if the keep alive flag was set on the http response.
	   @param urlConn the connection to sniff
		*/
	public static boolean keepAlive(URLConnection urlConn)
		{
		// A connection is kept open only if the response asks for Keep-Alive, either directly or
		// through a proxy. Otherwise the caller disconnects it.
		String keepAlive = urlConn.getHeaderField("Connection");
		boolean result = false;
                                                                                
		if ((keepAlive!=null)&&keepAlive.equalsIgnoreCase("Keep-Alive"))
				{
			// Go through if connection header.
			result = true;
				}
		if (!result)
			{
			// Otherwise check for the proxy.
			keepAlive = urlConn.getHeaderField("Proxy-Connection");
			if ((keepAlive!=null)&&keepAlive.equalsIgnoreCase("Keep-Alive"))
				{
				// if proxy connection header.
				result = true;
				}
			}
                                                                                
		return result;
	}
	/**
    Build the formatted parameter string.  It is constructed from the "name=value"
    pairs with the ampersand character between each pair.  For example, suppose
    there are two parameters - the first has the name "arg1" and the value "val1" and
    the second has the name "arg2" and the value "val2".  Then the resulting string is
    "arg1=val1&arg2=val2".
    A parameter with several values has them separated by the '|' character, for
    example "arg1=value1|value2".
    In addition to these formatting rules, all names and values are URL-encoded - characters
    are translated to percent-hex (e.g., '#' is changed to %23) and spaces to '+'.  If multiple values
    for the same key must be sent, use the {@link #addParameter(String, String[])} method.
    Note: in general you DO NOT need to call this method since it is called whenever this message is
    sent.
    @return URL-Encoded parameter string
    @see #addParameter
    @see #send
	 */
	 public String formatParameterString()
	 {
		 StringBuffer argString = new StringBuffer();
		 NameValuePair args[] = getParameters();

		 for (int i = 0; i < args.length; i++)
		 {
			 if (i > 0)
			 {
				 argString.append("&");
			 }

			 String name = args[i].getName();
			 String values[] = args[i].getStringArrayValue();

			 // A null array, or one holding a single null, writes no name=value. An empty array
			 // writes "name=" with nothing after it.
			 if (values != null && !(values.length == 1 && values[0] == null))
			 {
				 argString.append(URLEncoder.encode(name) + "=");

				 for (int j = 0; j < values.length; j++)
				 {
					 if (j > 0)
					 {
						 argString.append("|");
					 }

					 if (values[j] != null)
					 {
						 // URLEncoder escapes '|' as %7C, so a literal '|' in a value can never be
						 // read as the separator. A null entry leaves an empty slot between
						 // separators.
						 argString.append(URLEncoder.encode(values[j]));
					 }
				 }
			 }
		 }
		 return argString.toString();
	 }

	 /**
    Build the formatted cookie string.  It is constructed from the "name=value"
    pairs separated by semicolons and with the values in quotes. For example, suppose
    there are two cookies.  The first one has the name "cookie1" and the value "value1" and
    the second one has the name "cookie2" and the value "value2".  Then the resulting string is
    "cookie1="value1";cookie2="value2"".
    @return a formatted cookie string
    @see #addCookie
	 */
	String formatCookieString()
	{
		StringBuffer cookieString = new StringBuffer();
		NameValuePair cookies[] = getCookies();
		for (int i=0; i<cookies.length; i++)
		{
			if (i>0)
			{
				cookieString.append(";");
			}
			String name = cookies[i].getName();
			String value = cookies[i].getStringValue();
			// A value already starting with a quote is left as it is. An empty value becomes "" in
			// quotes.
			if (value.length() == 0 || value.charAt(0)!='"')//add quotes if they aren't already there
			{
				value="\""+value+"\"";
			}
			cookieString.append(name+"="+value);
		}
		return cookieString.toString();
	}
}
