/*
 * Combines the request and response test suites into one suite, so a runner can execute both
 * together.
 */
package com.brilavio.util.http;

import test.framework.Test;
import test.framework.TestSuite;

public class UnitTest
{

    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        suite.addTest( HttpClientRequestTest.suite() );
        suite.addTest( HttpClientResponseTest.suite() );

        return suite;
    }
}
