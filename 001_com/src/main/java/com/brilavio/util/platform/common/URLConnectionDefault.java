package com.brilavio.util.platform.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A Wrapper class around a url connection that delegates every call to the
 * wrapped URLConnection.
 * <p>
 * Platform may want to extend this class in order to provide
 * other functions if necessary.
 */

public class URLConnectionDefault implements IURLConnection {    

   //
   // instance variables
   //
   
   URLConnection mURLConn=null;

   // 
   // constructors
   //
   /**
    * Construct and set the URLConnection
    * @param urlconn
    */
   public URLConnectionDefault( URLConnection urlconn ) {
      // A null connection is accepted here, but every later call then throws NullPointerException.
      mURLConn = urlconn;
   }
   
   /**
    * Default constructor
    * You *must* call the setURLConn method, otherwise everything *with* this 
    * class will fail.
    */
   public URLConnectionDefault() { }
   
   /** 
    * Store the URL Connection in this instance of URLConnectionDefault
    * @param urlconn
    */
   protected void setURLConn( URLConnection urlconn ) {
      // Must be called before any other method when the no-argument constructor was used, since
      // every method dereferences mURLConn without a null check.
      mURLConn = urlconn;
   }
  
   /**
    * Obtains the value of the content-length header for the current
    * URL connection.
    */
   public int getContentLength() {
      // URLConnection returns -1 when the length is unknown or too large for an int.
      return mURLConn.getContentLength();
   }
   
   /**
    * Obtains an input stream from the URL connection with which the
    * application can read the resources.
    */
   public InputStream getInputStream() throws IOException {
      return mURLConn.getInputStream();
   }
    
   /**
    * Obtains an output stream from the URL connection with which the
    * application can write output to the stream.
    */
   public OutputStream getOutputStream() throws IOException {
      return mURLConn.getOutputStream();
   }
    
   /**
    * This method is used to obtain the value of the specified field header
    * from the URL connection.
    */
   public String getHeaderField( String name ) {
      return mURLConn.getHeaderField( name );
   }
     
   /**
    * This method obtains the value of the specified field header from the URL
    * connection.
    */
   public String getHeaderField( int n ) {
      // Out-of-range indexes give null. For HTTP, index 0 can be the status line, whose key is
      // null.
      return mURLConn.getHeaderField( n );
   }
     
   /**
    * This method obtains the key for the specified field header from the URL
    * connection.
    */
   public String getHeaderFieldKey( int n ) {
      return mURLConn.getHeaderFieldKey( n );
   }
     
   /**
    * inform this connection of whether or not output is planned for this
    * connection.
    */
   public void setDoOutput( boolean dooutput ) {
      // Must be set before connecting; URLConnection throws IllegalStateException once connected.
      mURLConn.setDoOutput( dooutput );
   }

   /**
    * inform this connection of whether or not input is planned for this
    * connection.
    */
   public void setDoInput( boolean doinput ) {
      mURLConn.setDoInput( doinput );
   }
   
   /**
    * Sets whether to allow network connections to present user interaction.
    * @param allowuserinteraction
    */
   public void setAllowUserInteraction( boolean allowuserinteraction ) {
      mURLConn.setAllowUserInteraction( allowuserinteraction );
   }

   /**
    * Sets a header value for a request.
    * @param key
    * @param value
    */
   public void setRequestProperty( String key, String value ) {
      // Like the output flag, this throws IllegalStateException once the connection is open.
      mURLConn.setRequestProperty( key, value );
   }
   
   /**
    * Attempts to open a connection to the URL indicated by this connection.
    */
   public void connect() throws IOException {
      mURLConn.connect();
   }
}
/**
 * end of class
 */
