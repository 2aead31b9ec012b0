package com.brilavio.util.http;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Runs the http package's own suite (UnitTest, in the main sources) under Surefire.
 */
public class HttpUnitTest extends TestCase {

    /**
     * JUnit 3 runs this static suite() instead of collecting test methods from this class.
     */
    public static Test suite() {
        return UnitTest.suite();
    }
}
