/*
 * Tests the string-building side of HttpClientRequest: parameter and cookie formatting, URL
 * encoding, and the POST constructor's refusal of a URL with a query string. No test calls send,
 * so OK_URL only has to parse as a URL and is never contacted.
 */
package com.brilavio.util.http;

import java.net.MalformedURLException;
import java.net.URL;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

/**
*  Test class for HttpClientRequest
*/
public class HttpClientRequestTest extends TestCase
{
	/**
	 * Has no query string, so the POST constructor accepts it; testMalformedURL appends
	 * "?urlparam=42" to get a URL that it rejects.
	 */
	static final String OK_URL = "http://127.0.0.1:2200/";

	public HttpClientRequestTest(String name)
	{
		super(name);
	}
	
	public static Test suite() {
        TestSuite suite = new TestSuite();
		
		suite.addTest(new HttpClientRequestTest("testCookieFormat"));
		suite.addTest(new HttpClientRequestTest("testParameterFormat"));
		suite.addTest(new HttpClientRequestTest("testParameterEncoding"));
		suite.addTest(new HttpClientRequestTest("testArrayParameterEncoding"));
		suite.addTest(new HttpClientRequestTest("testEmptyArrayParameterEncoding"));
		suite.addTest(new HttpClientRequestTest("testMalformedURL"));
		
		return suite;
	}

	public void testMalformedURL()
	{
		try
		{
			URL url = new URL(OK_URL);
			HttpClientRequest postReq = new HttpClientRequest(url);
			postReq.addParameter("intArg", 42);
			String params = postReq.formatParameterString();
			// The single-URL POST constructor adds no interface or method pairs, so only intArg
			// appears, with 42 turned into text by Integer.toString.
			assertEquals("intArg=42", params);

			url = new URL(OK_URL + "?urlparam=42");
			try
			{
				new HttpClientRequest(url);
				// Reached only if the constructor accepted a URL whose file part contains '?'.
				assert_(false, "Expected MalformedURLException for URL = " + url);
			}
			catch (MalformedURLException e)
			{
				//OK
			}
		}
		catch (MalformedURLException e)
		{
			assert_(false, "Unexpected exception: " + e.toString());
		}
	}

	public void testCookieFormat()
	{
		HttpClientRequest getReq = new HttpClientRequest(OK_URL, "TestInterface", "TestMethod");
		getReq.addCookie("cookie1", "cookie Value 1");
		getReq.addCookie("cookie2", "cookie Value 2");
		// A value that already starts with a quote is kept as given; the first two are wrapped in
		// quotes by formatCookieString.
		getReq.addCookie("cookie3", "\"12345\"");
		String cookies = getReq.formatCookieString();
		assertEquals("cookie1=\"cookie Value 1\";cookie2=\"cookie Value 2\";cookie3=\"12345\"",
							cookies);
	}

	public void testParameterFormat()
	{
		HttpClientRequest getReq = new HttpClientRequest(OK_URL, "TestInterface", "TestMethod");
		getReq.addParameter("stringArg", "string Value");
		getReq.addParameter("booleanArg", true);
		getReq.addParameter("intArg", 42);
		getReq.addParameter("stringArrayArg", new String[] { "value 1", "value 2" });
		String params = getReq.formatParameterString();
		// Pairs follow the order of the addParameter calls, after the interface and method pairs
		// the constructor added; spaces become '+' and the two array values are joined with '|'.
		assertEquals("interface=TestInterface&method=TestMethod&stringArg=string+Value&booleanArg=true&intArg=42&stringArrayArg=value+1|value+2",
					params);
	}
	
	public void testParameterEncoding()
	{
		HttpClientRequest getReq = new HttpClientRequest(OK_URL, "TestInterface", "TestMethod");
		getReq.addParameter("arg1.*", "value * # $");
		String params = getReq.formatParameterString();
		// URLEncoder leaves '.' and '*' as they are, turns '#' into %23, '$' into %24 and each
		// space into '+'.
		assertEquals("interface=TestInterface&method=TestMethod&arg1.*=value+*+%23+%24", params);
	}

	public void testArrayParameterEncoding()
	{
		HttpClientRequest getReq = new HttpClientRequest(OK_URL, "TestInterface", "TestMethod");
		getReq.addParameter("arg1", new String[] { "value * # $", "", "asdf", "" });
		String params = getReq.formatParameterString();
		// Empty strings add nothing between separators, so the four values give "value+*+%23+%24",
		// then "", "asdf" and "" joined as "||asdf|".
		assertEquals("interface=TestInterface&method=TestMethod&arg1=value+*+%23+%24||asdf|", params);
	}

   public void testEmptyArrayParameterEncoding()
	{
		HttpClientRequest getReq = new HttpClientRequest(OK_URL, "TestInterface", "TestMethod");
		getReq.addParameter("arg1", new String[0]);
		String params = getReq.formatParameterString();
		// An empty array passes the null and single-null check, so "arg1=" is written, and the
		// value loop then runs zero times.
		assertEquals("interface=TestInterface&method=TestMethod&arg1=", params);
	}

}
