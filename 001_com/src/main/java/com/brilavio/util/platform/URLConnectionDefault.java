package com.brilavio.util.platform;

import com.brilavio.util.platform.common.IURLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Every IURLConnection call is forwarded to the wrapped URLConnection. Return values and
 * exceptions are the JDK's own.
 */
public class URLConnectionDefault
  implements IURLConnection
{
	URLConnection mURLConn;

	/**
	 * Create URLConnection with provided connection
	 *
	 */
  public URLConnectionDefault(URLConnection urlconn)
  {
  	mURLConn = urlconn;
  }

	/**
	 * Create URLConnection with no connection
	 *
	 */
  public URLConnectionDefault()
  {}

	/**
	 * Set internal URLConnection
	 *
	 */
  protected void setURLConn(URLConnection urlconn)
  {
  	// Callers that use the no-argument constructor must call this before any other method, because
  	// every method dereferences mURLConn.
  	mURLConn = urlconn;
  }

	/**
	 * @return number of bytes in content from connection
	 */
  public int getContentLength()
  {
  	// Returns -1 when the content length is unknown, as URLConnection does.
  	return mURLConn.getContentLength();
  }

	/**
	 * @return inputstream from connection
	 */
  public InputStream getInputStream()
    throws IOException
  {
  	return mURLConn.getInputStream();
  }

	/**
	 * @return outputstream from connection
	 */
  public OutputStream getOutputStream()
    throws IOException
  {
  	return mURLConn.getOutputStream();
  }

	/**
	 * @param name key to be searched through header
	 * @return header value assigned to key
	 */
  public String getHeaderField(String name)
  {
  	return mURLConn.getHeaderField(name);
  }

	/**
	 * @param n index of header to be retrieved
	 * @return header value stored at index
	 */
  public String getHeaderField(int n)
  {
  	// Returns null once n passes the last header. For HTTP, index 0 holds the status line, and its
  	// key is null.
  	return mURLConn.getHeaderField(n);
  }

	/**
	 * @param n index of header key to be retrieved
	 * @return header key stored at index
	 */
  public String getHeaderFieldKey(int n)
  {
  	return mURLConn.getHeaderFieldKey(n);
  }

	/**
	 * Set connection's output
	 */
  public void setDoOutput(boolean dooutput)
  {
  	// This and the other setters must run before connect(). URLConnection throws
  	// IllegalStateException once it is connected.
  	mURLConn.setDoOutput(dooutput);
  }

	/**
	 * Set connection's input
	 */
  public void setDoInput(boolean doinput)
  {
  	mURLConn.setDoInput(doinput);
  }

	/**
	 * Set connection's user to allow interaction
	 */
  public void setAllowUserInteraction(boolean allowuserinteraction)
  {
  	mURLConn.setAllowUserInteraction(allowuserinteraction);
  }

	/**
	 * Set request property to add to request message
	 */
  public void setRequestProperty(String key,
                                 String value)
  {
  	mURLConn.setRequestProperty(key, value);
  }

	/**
	 * connect to open inputstreams
	 */
  public void connect()
    throws IOException
  {
  	mURLConn.connect();
  }
}
