/*
 * Console test harness that sends HTTP requests and answers incoming ones at the same time. main
 * reads -p/-u flag-value pairs into the two static fields, starts run() on a daemon listener
 * thread, then blocks in doInput on standard input. Each typed line becomes the "param" value of a
 * request to m_sendToUrl, and the response's parameters are printed. Meanwhile run() accepts
 * connections one by one, and dispatchRequest echoes each request's headers and body and replies
 * with a fixed form-encoded body.
 */
package com.brilavio.util.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Short tester class for HttpClientRequest and HttpClientResponse classes.
 */
public class HttpCommTest implements Runnable
{
	/**
	 * Port the listener thread binds; main overwrites it from -p before that thread starts.
	 */
	private static int m_port = 80;
	private static String m_sendToUrl = "http://127.0.0.1:2116/?interface=foo&method=bar";
	
	/**
	* Command-line interface to the HttpCommTest program.
	*/
	public static void main(String[] args)
	{
		// Options come in flag/value pairs, so an odd count such as "-p 8080 -u" (three args) only
		// prints usage and starts nothing.
		if (args.length % 2 != 0) {
			outputUsage();
		} else {
			for (int i=0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-p")) {
					// ++i consumes the value after the flag; a non-numeric value makes
					// Integer.valueOf throw NumberFormatException out of main.
					m_port = Integer.valueOf(args[++i]);
				} else if (args[i].equalsIgnoreCase("-u")) {
					m_sendToUrl = args[++i];
				} else {
					// An unknown flag prints usage, but the loop continues and the program still
					// starts.
					outputUsage();
				}
			}
			HttpCommTest httpCommTest = new HttpCommTest();
			Thread t = new Thread(httpCommTest);
			// As a daemon, the listener does not keep the JVM alive once doInput returns at end of
			// input.
			t.setDaemon(true);
			t.start();
			httpCommTest.doInput();
		}
	}
	
	/**
	* Loop to handle user-input.  Terminates on end-of-stream.
	*/
	private void doInput()
	{
		try {
			String dataToSend = "";
			System.out.print("<Enter>");
			while (true)
			{
				byte[] buf = new byte[1];
				int len = System.in.read(buf);
				if (len == -1)
					break;
				// Carriage returns are dropped, so a "\r\n" line ending completes the line only at
				// the LF.
				if (buf[0] == 13) continue;
				if (buf[0] == 10) 
				{
					HttpClientRequest req = null;
					// Determine if we send the request as a post or get command.
					if ((dataToSend.equalsIgnoreCase("POST")) || (dataToSend.startsWith("POST")) || (dataToSend.startsWith("post")))
					{
						
						// Lines starting with "POST" or "post", or equal to "post" in any case,
						// use the URL constructor; "Post data" takes the String branch. A
						// malformed m_sendToUrl throws here, outside the inner try, and ends
						// doInput.
						req = new HttpClientRequest(new URL(m_sendToUrl));
					}
					else
					{
						req = new HttpClientRequest(m_sendToUrl);
					}
					// The whole typed line, including any leading "post", is sent as the parameter
					// value.
					req.addParameter("param", dataToSend);
					System.out.println("req Params: " + req.formatParameterString());

					// Send the request to the server and capture the response.
					try
					{
						HttpClientResponse res;
						System.out.println("Sending Request---");
						res = req.send();
						
						// If we got an exception, output the exception info.
						if (res.isException())
						{
							System.out.println("Exception Returned in Response:");
							System.out.println(res.getExceptionName() + ": " + res.getExceptionMsg());
							System.out.println("==================================================");
							System.out.println("");
						}
						// otherwise output the response information.
						else
						{
							System.out.println("Returned Param:");
							System.out.println("\tparam = " + res.getParameter("param"));
							System.out.println("\tcmURLBase = " + res.getParameter("cmURLBase"));
							System.out.println("\tcmURLParams = " + res.getParameter("cmURLParams"));
							System.out.println("==================================================");
							System.out.println("");
						}
					}
					catch (Throwable t)
					{
						System.out.println("Unexpected Exception:");
						t.printStackTrace();
						System.out.println("==================================================");
						System.out.println("");
					}
					dataToSend = "";
					System.out.print("<Enter>");
				}
				else
				{
					String bufVal = new String(buf);
					dataToSend = dataToSend + bufVal;
				}
			} // end while
		}
		catch (Exception e)
		{
			// Reached on a stdin read failure or a malformed URL; either ends input handling and,
			// with it, main.
			System.out.println("INPUT FAILURE:");
			e.printStackTrace();
		}
	} // end doInput
	
	/**
	 * Output the command-line usage info for this program.
	 *
	 */
	public static void outputUsage()
	{
		System.out.println("java com.brilavio.test.httpCommunications -p <port> -u <url>");
		System.out.println("-p = port to listen for incoming requests, defaults to " + m_port);
		System.out.println("-u = url to send a request to, defaults to " + m_sendToUrl);
		System.out.println("Enter 'post' to send the request as a post");
	}
	
	/**
	 * Socket listener thread for this test program.
	 */
	public void run()
	{
		// Wait for a connection request on the listen port
		ServerSocket connectSocket = null;
		try
		{
			connectSocket = new ServerSocket(m_port);
			// With a 5-second timeout, accept throws SocketTimeoutException, an
			// InterruptedIOException that the empty catch ignores so the loop waits again; any
			// other IOException ends the listener.
			connectSocket.setSoTimeout( 5000 );		
			
			/* 
			* Main accept()/dispatch() loop
			*/
			while( true ) {
				Socket requestSocket = null;
				try {
					requestSocket = connectSocket.accept();
					// Requests are served one at a time on this thread, so a slow client delays
					// the next accept.
					dispatchRequest( requestSocket );
				}
				catch( InterruptedIOException iioe ) {}
				catch( IOException ioe ) {
					System.out.println( "CP Thread: " + ioe.toString() );
					break;
				}
			} /* end while */
	
			/* 
			* Clean up any resources used by the thread
			*/
			connectSocket.close();
			connectSocket = null;
			
			System.out.println( "CP Thread: exiting." );
		} // end try
		catch (Exception e)
		{
			System.out.println("LISTENING SOCKET FAILURE:");
			e.printStackTrace();
		}
	} // run
	
	/**
	 * Socket acceptor/dispatcher handler for this test program.
	 * Handles performing the request, capturing the response, and publishing 
	 * the response's parameters back to the client.
	 */
	private void dispatchRequest(Socket socket)
	{
		String line = null;
        String argContent = null;
 
		try {
			System.out.println("Reading request InputStream---");
			DataInputStream dataIn= new DataInputStream(socket.getInputStream());
			System.out.println("Receiving Request---");
			line = dataIn.readLine();
			String firstLine = line;
			
			// Echo the request headers up to the blank separator line
			while (line.length() != 0 && !firstLine.startsWith("POST"))
			{
				// Runs only for non-POST requests; for POST the condition tests firstLine, so
				// headers are left unread for the Content-Length search below.
				System.out.println(line);
				line = dataIn.readLine();
			}
			System.out.println("");

			byte[] dataBuf = null;
			StringTokenizer tokenizer = new StringTokenizer(firstLine, " ");
			String command = tokenizer.nextToken();
			if (command.equals("POST"))
			{
				int iLen = 0;
				String contLen;
				while ((line = dataIn.readLine()) != null)
				{
					System.out.println(line);
					// Splitting on space and colon turns "Content-Length: 12" into the tokens
					// "Content-Length" and "12".
					tokenizer = new StringTokenizer(line, " :");
					contLen = tokenizer.nextToken();
					if (contLen.equalsIgnoreCase("Content-Length"))
					{
						String strLen = tokenizer.nextToken();
						strLen = strLen.trim();
						iLen = Integer.valueOf(strLen).intValue();
						if (iLen < 0)
						{
							throw new IOException("Invalid Content-Length: " + strLen);
						}
						// Skips the rest of the headers up to the blank line so readContent starts
						// at the body.
						do {
							line = dataIn.readLine();
							System.out.println(line);
						}
						while (line.length() != 0);

						dataBuf = readContent(dataIn, iLen);

						argContent = new String(dataBuf);
						System.out.println(argContent);
						break;
					}
				} // end while

				// A POST with no Content-Length header gets no reply.
				if (null == argContent)
				{
					System.out.println("Unable to locate Content-Length in header");
					return;
				}
			}
			else if (!command.equals("GET"))
			{
				System.out.println("Unexpected request: " + line);
				return;
			}
			System.out.println("");

			// The reply body is the same whatever the request carried.
			String args = "param=Hello World!";
			if (null == args) {
				args = "";
			}
			Date now = new Date( );
			// Content-length counts characters; "param=Hello World!" is 18, and writeBytes writes
			// one byte per character, so the header matches the bytes sent.
			String hdr = (new StringBuffer( ))
				.append( "HTTP/1.0 200 OK\r\n" )
				.append( "Date: "            ).append( now                            ).append( "\r\n" )
				.append( "Server: httpCMClient/1.0\r\n"                                                )
				.append( "MIME-version: 1.0\r\n"                                                       )
				.append( "Content-type: application/x-www-form-urlencoded\r\n"                         )
				.append( "Content-length: "  ).append( Integer.toString( args.length( ))).append( "\r\n\r\n" )
				.toString( );

			DataOutputStream dataOut = new DataOutputStream(socket.getOutputStream());
			System.out.println("Sending Reply---");
			System.out.print(hdr);
			dataOut.writeBytes(hdr);
			if (args.length() > 0)
			{
				System.out.print(args);
				dataOut.writeBytes(args);
			}
			dataOut.flush();
			socket.close();
		} // end try
		catch (IOException ioe) {
			System.out.println("Request Handler: " + ioe.toString());
			ioe.printStackTrace();
		}
		finally {
			System.out.println("");
			System.out.println("==================================================");
			System.out.println("");
			// Prompt is printed again because listener output lands in the middle of the input
			// prompt.
			System.out.print("<Enter>");
		}
	} // dispatchRequest

	private static byte[] readContent(DataInputStream dataIn, int length) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int remaining = length;
		while (remaining > 0)
		{
			// read may return fewer bytes than asked; a length of 10000 is read in requests of at
			// most 4096, 4096 and 1808, stopping early if the stream ends (-1).
			int n = dataIn.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				break;
			content.write(chunk, 0, n);
			remaining -= n;
		}
		return content.toByteArray();
	}
} // HttpCommtest.java
