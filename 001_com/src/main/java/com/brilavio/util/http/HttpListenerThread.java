package com.brilavio.util.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for threads listening for HTTP requests.  Encapsulates the TCP socket
 * code and HTTP trappings.
 *
 */
public abstract class HttpListenerThread implements Runnable {
    private boolean m_runFlag;
    private int m_listenPort;
    private int m_timeout = 5000;
    private boolean m_verboseMode;
    private ServerSocket m_connectSocket;

    /**
     * Port 0 lets the system choose a free port; getLocalPort() then reports the port actually
     * bound.
     */
    public HttpListenerThread( int listenPort, boolean verboseMode ) {
	try {
	    m_verboseMode = verboseMode;
	    m_connectSocket = new ServerSocket( listenPort );
	    // The accept timeout lets run() recheck m_runFlag at least every 5 seconds.
	    m_connectSocket.setSoTimeout( m_timeout );
	    m_listenPort = m_connectSocket.getLocalPort( );
	}
	catch (IllegalArgumentException e) {
	    System.out.println(e.toString());
	    // Any failure creating the socket ends the whole JVM with exit status 0.
	    System.exit(0);
	}
	catch (IOException e) {
	    System.out.println(e.toString());
	    System.exit(0);
	}
	catch (Exception e) {
	    System.out.println("Error creating listener socket: " + e.getMessage());
	    System.exit(0);
	}

	m_runFlag = true;
    }

    public void run() {
	try {
	    // After shutdown() the loop ends only once the current accept() times out or the current
	    // request is handled.
	    while( m_runFlag ) {
		Socket requestSocket = null;
		try {
		    requestSocket = m_connectSocket.accept( );
		    handleRequest( requestSocket );
		}
		catch( InterruptedIOException iioe ) {
		}
		catch( IOException ioe ) {
		    System.out.println( "HttpListenerThread: " + ioe.toString( ));
		    break;
		}
	    } /* end while */

	    //clean up any resources used by the thread
	    m_connectSocket.close( );
	    m_connectSocket = null;
			
	    System.out.println( "HttpListenerThread: exiting." );
	} // end try
	catch (Exception e) {
	    System.out.println("LISTENING SOCKET FAILURE:");
	    e.printStackTrace();
	}
    } // run

    public void shutdown( ) {
	m_runFlag = false;
    }

    public int getLocalPort( ) {
	return m_listenPort;
    }

    public String getBaseUrl()
    {
	return "http://" + getHostName() + ":" + getLocalPort() + "/";
    }

    public String getHostName() {
	try { 
	    InetAddress addr = InetAddress.getLocalHost();
	    if( null == addr ) {
		throw new UnknownHostException("failed call to getLocalHost");
	    }
	    return addr.getHostAddress();
	}
	catch(UnknownHostException uhe ) {
	    System.out.println(uhe.toString() );
	    uhe.printStackTrace();
	}
	catch( Throwable t ) {
	    System.out.println( t.toString( ));
	    t.printStackTrace( );
	}
	// The loopback address is returned whenever the local host address cannot be found.
	return "127.0.0.1";
    }

    private void handleRequest(Socket socket)
    {
	String line = null;
        String argContent = null;
 
	try {
	    DataInputStream dataIn= new DataInputStream(socket.getInputStream());
	    line = dataIn.readLine();
	    logln("\r\n---Receiving Request---");
	    logln( line );

	    // A null line means the client closed before sending anything; as "" it falls through to
	    // the 400 reply.
	    if ( line == null ) {
		line = "";
	    }

	    // See if it is a GET or POST
	    byte[] dataBuf = null;
	    StringTokenizer tokenizer = new StringTokenizer(line, " ");
	    String command = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
	    if ( command.equals ( "GET" )) {
		String path = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
		// Drops the first two characters of the path, so "/?a=b" gives "a=b"; paths of two
		// characters or fewer give "".
		argContent = path.length() > 2 ? path.substring(2) : "";
	    } else if (command.equals("POST")) {
		argContent = getPostContent( dataIn );
	    } else {
		// Unrecognized HTTP type.
		System.out.println( "\r\n---Error - unrecognized HTTP request: " + line );
		writeResponse( socket, "400 Bad Request", "Unrecognized HTTP request: " + line );
		return;
	    }

	    if ( argContent == null )	{
		System.out.println( "Unable to read request arguments.\n" );
		argContent = "";
	    }
	    System.out.println("");

	    // Dispatch the request to the appropriate implementation.
	    try {
		// A ClassNotFoundException becomes 501 and a NoSuchMethodException becomes 404. A runtime
		// exception is not caught here and ends the run loop.
		String replyArgs = dispatchRequest( argContent );
		writeResponse( socket, "200 OK", replyArgs );
	    } catch(ClassNotFoundException cfe) {
		writeResponse( socket, "501 Not Implemented", cfe.getMessage() );
	    } catch(NoSuchMethodException nse ) {
		writeResponse( socket, "404 Not Found", nse.getMessage() );
	    }

	    socket.close();
	} // end try
	catch (IOException ioe) {
	    System.out.println("Request Handler: " + ioe.toString( ));
	    ioe.printStackTrace();
	}
    } // handleRequest

    /**
     * subclasses must override this method to process the requests sent to
     * it on its listening socket.  The server will handle the HTTP-related
     * aspects of this.  Subclass implementations just use the provided
     * parseHttpArguments method to parse the HTTP submission, then interpret
     * the parameters passed, and perform the intended action.  The return
     * value of this method should be an HTTP arguments-encoded string for
     * sending back to the caller as the response to their request.
     *
     * @param argCnt -- value sent in the request from the client
     * @return an HTTP arguments-encoded string to be sent back as the response
     */
    abstract String
    dispatchRequest(String argCnt)
	throws ClassNotFoundException, NoSuchMethodException;

    private String getPostContent( DataInputStream dataIn ) throws IOException {
	// Search for the Content-Length attribute
	String argContent = null;
	String line = null;
	int iLen = -1;
	// A blank line has no tokens and ends the search, so headers without Content-Length yield "".
	while ( (line = dataIn.readLine() ) != null  ) {
	    logln( line );
	    StringTokenizer tokenizer = new StringTokenizer( line, " :" );
	    if ( !tokenizer.hasMoreTokens() ) {
		break;
	    }
	    String contLen = tokenizer.nextToken();
	    if ( contLen.equalsIgnoreCase("Content-Length")) {
		String strLen = tokenizer.nextToken();
		strLen = strLen.trim();
		try {
		    iLen = Integer.valueOf( strLen );
		} catch ( NumberFormatException nfe ) {
		    throw new IOException( "Invalid Content-Length: " + strLen );
		}
		if ( iLen < 0 ) {
		    throw new IOException( "Invalid Content-Length: " + strLen );
		}

		// Consume the headers after the post length.
		do {
		    line = dataIn.readLine();
		    logln( line );
		} while ((line != null) && (line.length() != 0));

		byte[] dataBuf = readContent( dataIn, iLen );
		argContent = new String(dataBuf);
		break;
	    }
	} // end while

	if ( null == argContent )	{
	    System.out.println("\r\n---Error - Unable to locate Content-Length in header");
	    argContent = "";
	}
	logln(argContent);
	return argContent;
    }

    private static byte[] readContent( DataInputStream dataIn, int length ) throws IOException {
	ByteArrayOutputStream content = new ByteArrayOutputStream();
	byte[] chunk = new byte[4096];
	int remaining = length;
	while ( remaining > 0 ) {
	    int n = dataIn.read( chunk, 0, Math.min( chunk.length, remaining ));
	    if ( n < 0 ) {
		break;
	    }
	    content.write( chunk, 0, n );
	    remaining -= n;
	}
	return content.toByteArray();
    }
	

    private void writeResponse( Socket socket, String respCode, String replyArgs ) throws IOException {
        
	Date now = new Date( );
	String hdr = (new StringBuffer( ))
	    .append( "HTTP/1.0 "        ).append( respCode   ).append("\r\n")
	    .append( "Date: "           ).append( now        ).append("\r\n")
	    .append( "Server: HttpListenerThread/1.0\r\n"                  )
	    .append( "MIME-version: 1.0\r\n"                               )
	    .append( "Content-type: application/x-www-form-urlencoded\r\n" )
	    .append( "Content-length: ").append( Integer.toString(replyArgs.length())).append( "\r\n\r\n" )
	    .toString( );

	DataOutputStream dataOut = new DataOutputStream(socket.getOutputStream());
	logln("\r\n---Sending Response---");
	log(hdr);
	dataOut.writeBytes(hdr);
	if (replyArgs.length() > 0)
	{
	    log(replyArgs);
	    dataOut.writeBytes(replyArgs);
	}
	dataOut.flush();
	logln("---done---\n");
    }
	
    /**
     * generic method for decoding an HTTP arguments-encoded string into
     * a hashtable of name/value pairs.  See the HTTP spec for details
     * about how the string is encoded.
     *
     * @param args -- HTTP arguments-encoded string
     * @return a Hashtable containing name/value pairs
     */
    protected Hashtable
    parseHttpArguments( String args ) throws IOException {
	Hashtable ht = new Hashtable();

      // make sure we have an argument
	if (  null != args
              && 0   != args.length()) {
	    StringTokenizer tokenizer = new StringTokenizer( args , "&");
	    String name = null;
	    while (tokenizer.hasMoreElements()) {
		String sval = tokenizer.nextToken();

              // extract the name.  If the name/value delimiter couldn't
              // be found, throw a PARSE exception.
		int sep = sval.indexOf("=");
		if ( sep < 0 || sep >= sval.length() ) {
		    throw new IOException("Parse error: Expected <name>=" + sval );
		}
		name = URLDecoder.decodeString(  sval.substring( 0, sep ));


	      // Extract the values and place into a string array.
	       
	      // Detect cases of empty "" value(s) by looking for 
	      // sequential occurrances of the value delimiter (|).
	      // Sequential occurrances indicate value(s) of "", 
	      // i.e. {"a","b","c",""}.
		Vector strings = new Vector();
		// Splitting keeps the "|" delimiters so empty values can be told apart. For example,
		// "a|b||" gives {"a","b",""}, "a|b|" gives {"a","b"} and "|a" gives {"","a"}.
		StringTokenizer tokens = new StringTokenizer(sval.substring(sep+1),
							     "|", true );

		boolean expectingValue = true;
		while (tokens.hasMoreElements()) {
		    String nextToken = tokens.nextToken();
		    if (nextToken.length() == 1 && nextToken.charAt(0) == '|') {
			if (expectingValue)
			    strings.addElement("");
			expectingValue = true;
                  } else {
			strings.addElement(URLDecoder.decodeString(nextToken));
			expectingValue = false;
		    }
		}
		
		String[] values = new String[strings.size()];
		strings.copyInto(values);
		
		// One value is stored as a String, none as "", and several as a String[], so callers must
		// check the type. A repeated name replaces the earlier entry.
		if (values.length == 1)
		    ht.put( name, values[0] );
		else if (values.length == 0) 
		    ht.put( name, "" );
		else
		    ht.put( name, values );
	    }
	} 
	else
	    return ht;

      // return the completed receiver
	return ht;
    } // parse HttpArguments


    /**
     * generic method for building an HTTP arguments-encoded string that
     * describes an exception that occurred on the server.
     */
    protected String toHttpExParamString( String name, String msg )
    {
	// The result always ends with "&".
	String ex = "exception=" + URLEncoder.encode( name )
	            + "&"
	            + "exceptionMessage=" + URLEncoder.encode( msg )
	            + "&";
	return ex;
    }

    /**
     * generic method for logging a message to console while in verbose mode.
     */
    protected void log( String msg ) {
	if( m_verboseMode ) {
	    System.out.print( msg );
	}
    }

    /**
     * generic method for logging a message plus a newline character to console
     * while in verbose mode.
     */
    protected void logln( String msg ) {
	if( m_verboseMode ) {
	    System.out.println( msg );
	}
    }
}
