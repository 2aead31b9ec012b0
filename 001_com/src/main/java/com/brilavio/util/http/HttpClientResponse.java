package com.brilavio.util.http;

import com.brilavio.util.misc.NameValuePair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
    Used to get the results of an HTTP message sent by {@link com.brilavio.util.http.HttpClientRequest}.
 */
public class HttpClientResponse
{
	private String HTML_PAGE_TAG = "<HTML>";
	private String m_exceptionName = null;
	private String m_exceptionMessage = null;
	private java.util.Hashtable m_parameters = new java.util.Hashtable();
	private java.util.Hashtable m_cookies = new java.util.Hashtable();
	private Vector mHeaders = new Vector();

	/**
	   Parses out the response from an http url connection result.
	   Throws an exception if there is not content in the result 
		@param urlConn the url connection
		@throws IOException from the internals of the URLConnection
	*/
	public HttpClientResponse(HttpURLConnection urlConn) throws IOException
	{
		// Headers are saved first, so the missing content-length message below can list them.
		saveHeaders(urlConn);

		int responseCode = urlConn.getResponseCode();
		String responseMessage = urlConn.getResponseMessage();
		if (responseCode != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP "+responseCode + " " + responseMessage);
		}

		//Setup for reading the data coming back
		InputStream in;
		Reader rdr = null;
		int contentLength = urlConn.getContentLength();
		in = urlConn.getInputStream();
		// A body without Content-Length, such as a chunked one, is refused. The exact length is
		// needed to size the buffer.
		if (contentLength == -1)
		{
			String msg = "HttpClientResponse: No content length given.  Content-length http response header is required to be set.  Response headers received include:\n" + getHeaderStr();
			throw new IOException(msg);
		}

		int i=0;
		byte[] contents = new byte[contentLength];
		while (i < contentLength)
		{
			//read may not read everything on the first pass
			int read = in.read(contents, i, contentLength-i);
			if (read < 0)
			{
				in.close();
				throw new IOException("HttpClientResponse: Connection closed before the full content was read.");
			}
			i += read;
		}
		in.close();

		InputStream input;
		// For example, a 5-byte body "a=1\r\n" is parsed as its first 3 bytes. Otherwise the CR
		// and LF would be word characters and end up in the last value.
		if (contentLength >= 2 && contents[contentLength-2] == 13 && contents[contentLength-1] == 10)
		{
			//remove trailing carriage return (13) and line feed (10)
			input = new ByteArrayInputStream(contents, 0, contentLength-2);
		}
		else
		{
			input = new ByteArrayInputStream(contents);
		}

		//Read the body of the result
		rdr = new BufferedReader(new InputStreamReader(input));

		//Queue the cookies
		getCookies(urlConn);

		// Each call consumes one '&'-separated name=value pair until the body ends.
		while (getNextParameter(rdr)) {}
		if (m_parameters.containsKey("exception"))
		{
			m_exceptionName = getParameter("exception");
		}
	}
	
	/**
	   Parses out the response from an http input stream.
		@param input the input stream connection
		@throws IOException if the stream cannot be read or parsed
	*/
	public HttpClientResponse(InputStream input) throws IOException
	{
		Reader rdr = null;

		//Setup for reading the data coming back
		rdr = new BufferedReader(new InputStreamReader(input));

		// This path reads the stream as it is. It does no CRLF stripping, header saving or cookie
		// reading.
		while (getNextParameter(rdr)) {}
		if (m_parameters.containsKey("exception"))
		{
			m_exceptionName = getParameter("exception");
		}
		input.close();
	}

	/**
		* Fills in the list of headers for the response message.
	  * @param urlConn the url connection
	*/
	private void saveHeaders(HttpURLConnection urlConn)
	{
		String value = "";
		int i = 0;
		// The loop stops after storing the first index whose value is null, so the last stored
		// pair always has a null value. Index 0 holds the status line with a null key.
		while (value != null)
		{
			String key = urlConn.getHeaderFieldKey(i);
			value = urlConn.getHeaderField(i);
			NameValuePair headerInfo = new NameValuePair(key, value);
			mHeaders.insertElementAt(headerInfo, i);
			i++;
		}
	}
	
	/*
	  Returns the response header key value pairs.  The first response header key
	  is not reported by URLConnection.getHeaderFieldKey() so it is null,
	  value is the first line of the header.
	*/
	public NameValuePair[] getHeaders()
	{
		NameValuePair[] headerCopy = new NameValuePair[mHeaders.size()];
		mHeaders.copyInto(headerCopy);
		return headerCopy;
	}

	/*
	  Returns the key value pair for the response headers formatted neatly
	  into a multiline string.
	*/
	public String getHeaderStr()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < mHeaders.size(); i++)
		{
			NameValuePair headerInfo = (NameValuePair) mHeaders.elementAt(i);
			buf.append(headerInfo.getName());
			buf.append(" = ");
			buf.append(headerInfo.getStringValue());
			buf.append("\n");
		}
		return buf.toString();
	}

	/**
		Gets all the cookies from the response.
		@param urlConn the url connection
	*/
	private void getCookies(HttpURLConnection urlConn)
	{
		//url connection api starts numbering headers with index 1
		for (int i=1; true ; i++)
		{
			String headerFieldKey = urlConn.getHeaderFieldKey(i);
			if (headerFieldKey == null)
			{
				//end of header fields
				break;
			}
			if (headerFieldKey.equalsIgnoreCase("Set-Cookie"))
			{
				//looks like Set-Cookie: <cookie_name>=<cookie_value>; ...
				String value = urlConn.getHeaderField(i);
				setCookieFromHeader(value);

			}
		}
	}

	/**
		Sets the queue of cookies.
		@param str the string to tokenize
	*/
	private void setCookieFromHeader(String str)
	{
		// Only the first name and value are kept. For example, "id=\"abc\"; Path=/" stores id as
		// abc, and the attributes after it are ignored. A repeated name overwrites the earlier
		// one.
		StringTokenizer tokens = new StringTokenizer(str, ";=");
		if (tokens.hasMoreTokens())
		{
			String name = tokens.nextToken();
			String value = "";
			if (tokens.hasMoreTokens())
			{
				value = tokens.nextToken();
				value = value.replace('"',' ');//get rid of quotes
				value = value.trim();
			}
			m_cookies.put(name, value);
		}
	}


	private static StreamTokenizer defaultTokenizer(Reader is)
	{
		StreamTokenizer tokenizer = new StreamTokenizer(is);
		// Every character becomes a word character except '&', which separates tokens. Each token
		// is then one whole name=value pair.
		tokenizer.resetSyntax();
		tokenizer.wordChars(0,255);
		tokenizer.whitespaceChars('&','&');
		return tokenizer;
	}

	/**
    * Returns true if an exception was returned in the response.
	 */
	public boolean isException()
	{
		return m_exceptionName != null;
	}

	/**
    * Returns the name of any model exception returned in the response.
	 */
	public String getExceptionName()
	{
		return m_exceptionName;
	}

	/**
    * Returns the message of any model exception returned in the response.
	 */
	public String getExceptionMsg()
	{
		return getParameter("exceptionMessage");
	}

	/**
    * If an exception is present, instantiate an instance of the exception listed in the
    * exception name field and then throw it.
	 @throws Exception the exception named in the response, or an IOException carrying its
	 name and message if it cannot be instantiated.
	 */
	public void throwAnyException() throws Exception
	{
		if (isException())
		{
			Exception exc = null;
			try
			{
				// The class is loaded without being initialized and must be an Exception subclass.
				// It must also have a public constructor taking a String.
				Class exClass = Class.forName(getExceptionName(), false, HttpClientResponse.class.getClassLoader());
				if (!Exception.class.isAssignableFrom(exClass))
				{
					throw new ClassCastException(getExceptionName());
				}
				String param = getExceptionMsg();
				Constructor exConstructor = exClass.getConstructor(param.getClass());
				exc = (Exception)exConstructor.newInstance(param);
			}
			catch (Throwable thr)
			{
				exc = new IOException(getExceptionName() + ": " + getExceptionMsg());
			}

			throw exc;
		}
	}



	/**
    * Returns the value associated with the given key.
	 @param name the key whose associated value is to be returned
	 */
	public String getParameter(String name)
	{
		String result = "";

		try
		{
			// A multi-valued parameter is stored as String[], so the cast fails and "" is
			// returned. A missing name returns null.
			result = (String)m_parameters.get(name);
		}
		catch (ClassCastException e) {}

		return result;
	}

	public int getIntParameter(String name, int defaultValue)
	{
		String val = getParameter(name);
		int result = defaultValue;

		try
		{
			// A missing name gives null, which parseInt rejects with NumberFormatException, so the
			// default is returned.
			result = Integer.parseInt(val);
		}
		catch (NumberFormatException e) {}

		return result;
	}

	public long getLongParameter(String name, long defaultValue)
	{
		String val = getParameter(name);
		long result = defaultValue;

		try
		{
			result = Long.parseLong(val);
		}
		catch (NumberFormatException e) {}

		return result;
	}

	public boolean getBoolParameter(String name, boolean defaultValue)
	{
		String val = getParameter(name);
		if (val == null)
		{
			return defaultValue;
		}
		if (val.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (val.equalsIgnoreCase("false"))
		{
			return false;
		}
		return defaultValue;
	}

	/**
    * Returns the array of values associated with the given key.
	 @param name the key whose associated value is to be returned
	 */
	public String[] getArrayParameter(String name)
	{

		String[] result = new String[0];
		Object obj = m_parameters.get(name);

		if( obj == null )
		{
			// A missing name and a stored "" both give an empty array. A single stored value gives
			// a one-element array.
			result = new String[0];
		}
		else
		{
			try
			{
				//the values are an array of strings
				result = (String[])m_parameters.get(name);
			}
			catch (ClassCastException e)
			{

				String str = (String)obj;

				if(str.equalsIgnoreCase(""))
				{
					result = new String[0];
				}
				else
				{
					//the parameter is an array of size 1 with the only
					//element being the parameter string.
					result = new String[] { (String)obj };
				}
			}
		}

		return result;
	}

	/**
    * Returns the cookie from the response.
	 @param name the key whose associated cookie is to be returned
	 */
	public String getCookie(String name)
	{

		return (String)m_cookies.get(name);
	}



	private boolean getNextParameter(Reader in) throws IOException
	{
		// A new tokenizer is made per call on the same Reader. This works because the only
		// character read past a token is its trailing '&' separator.
		StreamTokenizer tokenizer = defaultTokenizer(in);
		
		String name = null;
		
		if (tokenizer.nextToken() == StreamTokenizer.TT_WORD)
		{
			int sep = tokenizer.sval.indexOf("=");
			if (sep<0||sep>=tokenizer.sval.length())
			{//check for error
				StringBuffer buf = new StringBuffer("Parse error.  Http response format must be <name>=<value>.  ");
				if (tokenizer.sval.regionMatches(true, 0, HTML_PAGE_TAG, 0, HTML_PAGE_TAG.length()))
				{//check for the common error case of the html error page
					buf.append("The http response should not contain htlp markups.");
				}
				buf.append("The invalid response returned = ");
				buf.append(URLDecoder.decodeString(tokenizer.sval));
				throw (new IOException(buf.toString()));
			}
			else
			{//parse into parameters
				name = URLDecoder.decodeString(tokenizer.sval.substring(0,sep));


				String[] values;
				Vector strings = new Vector();//strings for values of this parameter
				StringTokenizer tokens = new StringTokenizer(tokenizer.sval.substring(sep+1), "|", 
				true);

				// Tracks whether a '|' was seen with no value after it. For example, "a||b|"
				// yields a, "", b, "".
				boolean expectingValue = true; 
				while(tokens.hasMoreElements( ))//parse string for multiple values
				{
					String nextToken = (String) tokens.nextToken();
	
					if(nextToken.length() == 1 && nextToken.charAt(0) == '|')
					{
						if( expectingValue )//special case of empty empty string for a value
							strings.addElement("");
							
						expectingValue = true;
					}
					else
					{
						strings.addElement(URLDecoder.decodeString(nextToken));
						expectingValue= false;
					}
				}

				// A value ending in '|' or empty gets a final "". So "arg1=" stores a single "".
				if( expectingValue == true )
					strings.addElement("");

				//setup the return value
				values = new String[strings.size()];
				strings.copyInto(values);

				// A single value is stored as a String and several as a String[]. getParameter and
				// getArrayParameter rely on this split.
				if (values.length == 1)
				{
					m_parameters.put(name, values[0]);
				}
				else
				{
					m_parameters.put(name, values);
				}
				return true;
			}
		}
		return false;
	}
}
