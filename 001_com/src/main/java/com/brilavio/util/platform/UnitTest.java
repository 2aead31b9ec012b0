/*
 * Combines the suites of four test classes into one suite, and main runs that suite with the JUnit
 * text runner.
 */
package com.brilavio.util.platform;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Runs the unit tests of the Brilavio platform components.
 */
 public class UnitTest
 {
    public static Test suite()
    {
       TestSuite suite = new TestSuite();    
       // The suites run in the order in which they are added here.
       suite.addTest(AuthenticatorTest.suite());
       suite.addTest(JAuthenticatorTest.suite());
       suite.addTest(JCEAuthenticatorTest.suite());
       suite.addTest(UuidTest.suite());

       return suite;
    }
    
    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
   
 }
