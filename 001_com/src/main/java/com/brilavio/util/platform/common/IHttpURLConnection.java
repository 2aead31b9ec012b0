package com.brilavio.util.platform.common;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;

/**
 * Extends IURLConnection for HTTP-specific functionality.
 * <p>
 *
 * @see IURLConnection
 */

public interface IHttpURLConnection extends IURLConnection {

   /** 
    * Re-initialize this connection with an existing URLConnection, for example
    * after a redirect during a data transfer.
    * @param ucon The *existing* class of type URLConnection which you intend to reset
    */
    public void init( URLConnection ucon );

	/**
	 * Disconnect and close this connection.
	 */
	public void disconnect();

	/**
	 * Get the response message after a file transfer.<br>
	 * You may need to JNI to do this.
	 * @return the message returned from the server.
	 * @exception IOException when we can't communicate successfully with the web server
	 */
	public String getResponseMessage() throws IOException;

	/**
	 * Get the response status code from the server - an integer that matches
	 * the server response.<br>
	 * <br>
	 * Pull standard status codes from :
	 * www.ietf.org/rfc/rfc2616  
	 * <br>
	 * <br>
	 * You may need to JNI to do this.
	 * @return a number that matches the server response
	 * @exception IOException when we can't communicate successfully with the web server
	 */
	public int getResponseCode() throws IOException;

        /**
         * Set the method for the URL request, one of:
         * <UL>
         * <LI> GET
         * <LI> POST
         * <LI> HEAD
         * <LI> OPTIONS
         * <LI> PUT
         * <LI> DELETE
         * <LI> TRACE
         * </UL> are legal, subject to protocol restrictions.
         *
         * @param method the HTTP method
         * @exception ProtocolException if the method cannot be reset or if 
         *   the requested method isn't valid for HTTP. 
         */
        public void setRequestMethod( String method) throws ProtocolException;

}
