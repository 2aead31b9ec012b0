package com.brilavio.util.platform.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Wrapper interface around a url connection. This interface provides
 * generic connection functionality.
 * 
 */

public interface IURLConnection {

   /**
    * Obtains an input stream from the URL connection with which the application can
    * read the resources.
    */
   public InputStream getInputStream() throws IOException;

   /**
    * Obtains an output stream from the URL connection with which the application can
    * write output to the stream.
    */
   public OutputStream getOutputStream() throws IOException;

   /**
    * Obtains the value of the content-length header for the current URL connection.
    */
   public int getContentLength();

   /**
    * This method is used to obtain the value of the specified field header from
    * the URL connection.
    */
   public String getHeaderField( String name );

   /**
    * This method obtains the value of the specified field header from the URL
    * connection.
    */
   public String getHeaderField( int index );

   /**
    * This method obtains the key for the specified field header from the URL
    * connection.
    */
   public String getHeaderFieldKey( int index );
   
   /**
    * Inform this connection of whether or not output is planned for this connection.
    * @param flag output or not
    */
   public void setDoOutput( boolean flag );

   /**
    * Inform this connection of whether or not input is planned for this connection.
    * @param flag input or not
    */
   public void setDoInput( boolean flag );

   /**
    * Sets whether to allow network connections to present user interaction.
    * @param flag allow interaction with user or not
    */
   public void setAllowUserInteraction( boolean flag );

   /**
    * Sets a header value for a request.
    * @param key header key
    * @param value header value
    */
   public void setRequestProperty( String key, String value );

    /**
     * Attempts to open a connection to the URL indicated by this connection.
     */
    public void connect() throws IOException;
}
/**
 * end of interface
 */
