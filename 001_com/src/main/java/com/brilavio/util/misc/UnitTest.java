package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestSuite;

/**
 * This class contains the unit test for the Misc package.
 */
public class UnitTest {
   /**
    * Used by the JUnit code to get the test result.
    * @return Test the unit test.
    */
   public static Test suite() {
      // Collects each class's own suite. A new test class runs only if it is added here.
      TestSuite suite =  new TestSuite();

      suite.addTest(TextTest.suite());
      suite.addTest(ItemNameTest.suite());
      suite.addTest(PerfEventCollectorTest.suite());
      suite.addTest(PerfMonInstanceTest.suite());
      suite.addTest(PerfMonTest.suite());
      suite.addTest(QueueTest.suite());
      suite.addTest(StackTest.suite());
      suite.addTest(GraphTest.suite());
      suite.addTest(XMLCoderTest.suite());

      return suite;
   }
}
