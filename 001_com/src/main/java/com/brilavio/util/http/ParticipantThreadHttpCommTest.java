/*
 * Console tool for testing HTTP exchanges by hand. main reads -p and -u options, prints a
 * participant URL built from a CPHttpListenerThread's base URL, and then waits on standard input.
 * Each Enter sends a GET to the configured URL, requires a 200 with a Content-Length, and prints
 * the body followed by the response headers. run and dispatchRequest form a minimal socket server
 * that answers each connection with a fixed form-urlencoded body until an accept fails. The static
 * port and URL are shared by main, the usage text and run.
 */
package com.brilavio.util.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Date;

public class ParticipantThreadHttpCommTest implements Runnable 
{
   /**
    * Static so that option parsing, the usage text and run all see the same values.
    */
   private static int m_port = 80;
   private static String m_sendToUrl = "http://localhost:2116/?interface=ContextManagementRegistry&method=Locate";
   
   public static void main(String args[]) 
   {
      // process command line args and override defaults
      if(args.length % 2 != 0)
      {
	 outputUsage();
	 return;
      }
      
      for(int i= 0; i<args.length; i++) 
      {
	 // The value is consumed by advancing i, so -p 8080 -u x reads two pairs; an unknown token
	 // prints usage, but parsing carries on with the next token.
	 if(args[i].equalsIgnoreCase("-p")) 
      	 {
	    m_port = Integer.valueOf(args[++i]).intValue();
      	 }
      	 else if (args[i].equalsIgnoreCase("-u")) 
      	 {
	    m_sendToUrl = args[++i];
      	 }
      	 else 
      	 {
	    outputUsage();
      	 }
   	}
      
      CPHttpListenerThread cpListener = new CPHttpListenerThread(m_port,false);
      
      String participantUrl = (cpListener.getBaseUrl())+"?cpid=CP123";
      System.out.println("Particpant URL is: "+participantUrl);
      
      ParticipantThreadHttpCommTest httpCommTest = new ParticipantThreadHttpCommTest();
      // Blocks on standard input until the end of the stream.
      httpCommTest.doInput();
   }
   
   private void sendGetRequest()
      throws IOException
   {
      URL url = null;
      try 
      {
	 url = new URL(m_sendToUrl);
      }
      catch (MalformedURLException mf) 
      {
	 System.out.println("Caught MalformedURLException: "+mf.toString());
	 throw new IOException(mf.getMessage());
      }

      System.out.println("Sending request to url:  " + m_sendToUrl);
      
      HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
      
      // Setup required connection information 
      String requestMethod = "GET";
      urlConn.setRequestMethod(requestMethod);
      boolean doOutput = false;
      // This is a GET with no request body, so output is disabled and Content-length is sent as 0.
      urlConn.setDoOutput(doOutput);
      boolean doInput = true;
      urlConn.setDoInput(doInput);
      boolean allowUserInteraction = false;
      urlConn.setAllowUserInteraction(allowUserInteraction);
      
      urlConn.setRequestProperty("Content-type","application/x-www-form-urlencoded");
      urlConn.setRequestProperty("Content-length","0");
      
      urlConn.connect();
      
      // Check for valid response from the server
      int responseCode = urlConn.getResponseCode();
      String responseMessage = urlConn.getResponseMessage();
      
      
      // Reading the response code sends the request if it has not gone yet; any status other than
      // 200 becomes an IOException.
      if(responseCode != HttpURLConnection.HTTP_OK) 
      {
	 System.out.println("got bad http response code "+responseCode+":"+responseMessage);
	 // Bad response
	 throw new IOException("HTTP " + responseCode + " " + responseMessage);
      }
      
      Reader rdr = null;
      int contentLength = urlConn.getContentLength();
      
      InputStream in = urlConn.getInputStream();
      // A known length is required because the body is read into a fixed-size array, so a reply
      // without Content-Length is treated as an error.
      if(contentLength == -1) 
      {
	 // No content length given
	 System.out.println("getResponse: No content length given.");
	 throw new IOException("getResponse: No content length given.");
      }
      
      // read may return fewer bytes than asked for, so the loop below advances by each count until
      // contentLength bytes are in.
      byte contents[] = new byte[contentLength];
      
      // Read the response
      for(int i = 0; i < contentLength;)
	 i+=in.read(contents, i, contentLength - i);
      
      // Close the stream
      in.close();
      
      // Decoded with the platform default charset.
      String tmp = new String(contents);
      System.out.println("");
      System.out.println("");
      System.out.println("response from http request =");
      System.out.println(tmp);
      System.out.println("");
      System.out.println("\t**********");
      
      String key = "";
      String value = "";
      int i = 0;
      // Walks header indexes from 0 and stops after the first null value, which marks the end of
      // the headers; that null pair is printed too.
      while(value != null)
      {
	 key = urlConn.getHeaderFieldKey(i);
	 System.out.println("key "+i+" = "+key);
	 value = urlConn.getHeaderField(i);
	 System.out.println("value "+i+" = "+value);
	 i++;
      }
      
   }
   
   private void doInput() 
   {
      try 
      {
	 String dataToSend = "";
	 
	 System.out.print( "<Enter>" );
	 
	 // Reads standard input one byte at a time; carriage returns are ignored, so both LF and CRLF
	 // line ends send exactly one request.
	 for (;;) 
	 {
            byte[] buf = new byte[1];
            int len = System.in.read(buf);
            // End of input ends the loop, and then main returns.
            if (len == -1) return;
            
            if (buf[0]==0x0D) {
	       
            }
            else if (buf[0]==0x0A) {
	       // Failures are caught per request, so a bad URL or a server error prints a trace and
	       // the prompt returns instead of the loop ending.
	       try {
		  System.out.println("Sending Request---");
		  sendGetRequest();
	       }
	       catch (Throwable t) {
		  System.out.println("Unexpected Exception:");
		  t.printStackTrace();
		  System.out.println("==================================================");
		  System.out.println("");
	       }
	       dataToSend = "";
	       System.out.print( "<Enter>" );
            }
            else {
	       String bufVal = new String(buf);
	       dataToSend += bufVal;
	       
            }
	 }
      } 
      catch (Exception e) {
	 System.out.println("INPUT FAILURE:");
	 e.printStackTrace();
      }
   }
   
   public static void outputUsage() 
   {
      System.out.println("java com.brilavio.http.SimpleHttpCommTest -p <port> -u <url>");
      System.out.println(
	 "-p = port to listen for incoming requests, defaults to " +
	 m_port);
      System.out.println(
	 "-u = url to send a request to, defaults to " +
	 m_sendToUrl);
   }
   
   /* Listens on the given port and answers each incoming
    * connection with a fixed reply.
    */
   public void run()
   {
      ServerSocket connectSocket = null;
      
      try {
         connectSocket = new ServerSocket(m_port);
         // The 5 second timeout makes accept throw periodically instead of blocking forever; those
         // timeouts are swallowed and the loop tries again.
         connectSocket.setSoTimeout(5000); // Timeout to interrupt thread
         
         for( ; ; ) {
            Socket requestSocket = null;
            
            try {
               requestSocket = connectSocket.accept();
               dispatchRequest( requestSocket );
            }
            
            // Ignore timeouts
            catch (InterruptedIOException ex) {}
            
            // Connection accept error
            catch (IOException e) {
               // The timeout catch must stay ahead of this one: a timeout is an
               // InterruptedIOException and so also an IOException, and reaching this block would
               // close the listening socket.
               System.out.println("CP Thread: "+e.toString());
               connectSocket.close();
               connectSocket = null;
               
               // Report disconnect
               System.out.println("CP Thread: exiting.");
               return;
            }
         }
      }
      catch (Exception e) { 
	 // A failure creating or configuring the server socket, such as the port already being in use,
	 // lands here.
	 System.out.println("LISTENING SOCKET FAILURE:");
	 e.printStackTrace();
      }
   }
   
   private void dispatchRequest(Socket socket) {
      String argContent = null;
      
      try {
	 System.out.println("Reading request InputStream---");
         DataInputStream dataIn = new DataInputStream(socket.getInputStream());
         // Only the request line is read and logged; headers and any body are left unread.
         String line = dataIn.readLine();
	 System.out.println("Receiving Request---");
	 System.out.println(line);
	 System.out.println("");
         
         // This is where args from the incoming query string would be built.
         // For this test, simply return "param=Hello World!"
         String args = "param=Hello World!";
      
         // Default to an empty string.
         if (null == args)
            args = "";
	 
	 // The reply is HTTP/1.0 with Content-length set to the body's char count, which equals its
	 // byte count because writeBytes writes one byte per char.
	 Date now = new Date();
	 
  	 // Start the response
	 String hdr = "HTTP/1.0 " + 200 + " OK\r\n"
          + "Date: "+now+"\r\n"
          + "Server: httpCMClient/1.0\r\n"
          + "MIME-version: 1.0\r\n"
          + "Content-type: application/x-www-form-urlencoded\r\n"
          + "Content-length: "+Integer.toString(args.length())
          + "\r\n\r\n";
	 
	 DataOutputStream dataOut = new DataOutputStream(socket.getOutputStream());
	 
         System.out.println("Sending Reply---");
         System.out.print(hdr);
	 dataOut.writeBytes( hdr );
         
         if (args.length() > 0 ) {
            System.out.print(args);
	    dataOut.writeBytes( args );
         }
         
	 dataOut.flush();
         // Closing after one reply matches HTTP/1.0, where a connection carries a single response.
         socket.close();
      }
      
      // I/O failure while handling the request
      catch (IOException e) {
         System.out.println("Request Handler: " + e.toString());
         e.printStackTrace();
      }
      finally {
	 System.out.println("");
         System.out.println("==================================================");
         System.out.println("");
	 // Prints the console prompt again, since this output interleaves with the input loop's.
	 System.out.print( "<Enter>" );
      }
   }
}
