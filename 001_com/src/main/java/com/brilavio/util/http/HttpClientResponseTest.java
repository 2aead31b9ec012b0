/*
 * Tests body parsing in HttpClientResponse through its InputStream constructor, which reads
 * name=value pairs without needing headers or a content length. The response strings match what
 * HttpClientRequestTest expects formatParameterString to produce, so together the two classes
 * cover both directions of the encoding.
 */
package com.brilavio.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

/**
 *  Test class for HttpClientResponse
 */
public class HttpClientResponseTest extends TestCase
{
	public HttpClientResponseTest(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();
	
		suite.addTest(new HttpClientResponseTest("testParameterEncoding"));
		suite.addTest(new HttpClientResponseTest("testArrayParameterEncoding"));
		suite.addTest(new HttpClientResponseTest("testEmptyArrayParameterEncoding"));
		return suite;
	}

	protected void setup()
	{
	}
	
	protected void teardown()
	{
	}
	
	public void testParameterEncoding()
	{
		String responseString = "arg1.*=value+*+%23+%24";
		InputStream is = new StringBufferInputStream(responseString);
		HttpClientResponse response = null;
		
		try
		{
			response = new HttpClientResponse(is);
		}
		catch (IOException e)
		{
			assert_(e.toString(), false);
		}
		String argValue = response.getParameter("arg1.*");
		assertEquals("value * # $", argValue);
	}
	
	public void testArrayParameterEncoding()
	{
		String responseString = "interface=TestInterface&method=TestMethod&arg1=value+*+%23+%24||asdf|";
		InputStream is = new StringBufferInputStream(responseString);
		HttpClientResponse response = null;
		String argValue = null;
		
		try
		{
			response = new HttpClientResponse(is);
		}
		catch (IOException e)
		{
			assert_(e.toString(), false);
		}
		
		argValue = response.getParameter("interface");
		assertEquals("TestInterface", argValue);
		argValue = response.getParameter("method");
		assertEquals("TestMethod", argValue);
		
		String[] argValues = response.getArrayParameter("arg1");
		// Tokens "value+*+%23+%24", "|", "|", "asdf", "|" give the decoded value, an empty string
		// for the second '|' in a row, "asdf", and a final empty string because the text ends on
		// '|'.
		assertEquals(4L, argValues.length);
		assertEquals("value * # $", argValues[0]);
		assertEquals("", argValues[1]);
		assertEquals("asdf", argValues[2]);
		assertEquals("", argValues[3]);
	}

  public void testEmptyArrayParameterEncoding()
  {
		// Nothing follows '=', so one empty value is stored as a plain String, and
		// getArrayParameter turns an empty String into a zero-length array.
		String responseString = "interface=TestInterface&method=TestMethod&arg1=";
		InputStream is = new StringBufferInputStream(responseString);
		HttpClientResponse response = null;
		String argValue = null;
		
		try
		{
			response = new HttpClientResponse(is);
		}
		catch (IOException e)
		{
			assert_(e.toString(), false);
		}
		
		argValue = response.getParameter("interface");
		assertEquals("TestInterface", argValue);
		argValue = response.getParameter("method");
		assertEquals("TestMethod", argValue);
		
		String[] argValues = response.getArrayParameter("arg1");
		assertEquals(0L, argValues.length);
	}
  


}
