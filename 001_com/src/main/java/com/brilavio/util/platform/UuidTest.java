package com.brilavio.util.platform;

import junit.framework.Test;
import test.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test for the Uuid Generators
 */
public class UuidTest extends TestCase
{
    /**
     * Creates the test case that runs the named test method.
     */
    public UuidTest(String memo)
    {
       super(memo);
    }

    /**
     * Return a suite of tests.
     */
    public static Test suite()
    {    
       TestSuite suite = new TestSuite();    

       suite.addTest(new UuidTest("testUuids"));

       return suite;
    }
    
    /**
     * Test generating UUIDs.
     */
    public void testUuids()
    {
		// Each call gets a fresh generator from the factory, so the values must differ across
		// generator instances and not just within one.
		String uuid1 = UuidGeneratorFactory.getUuidGenerator().generateUuid();
		assert_ ("Null uuid", uuid1 != null);
		assert_ ("Blank uuid", !uuid1.equals(""));
		
		String uuid2 = UuidGeneratorFactory.getUuidGenerator().generateUuid();
		// The comparison ignores case, so values that differ only in letter case count as equal.
		assert_ ("Two UUIDs are equal: " + uuid1, !uuid1.equalsIgnoreCase(uuid2));
    }
}
