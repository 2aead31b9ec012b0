package com.brilavio.util.platform;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Runs the platform package's own suite (UnitTest, in the main sources) under Surefire.
 */
public class PlatformUnitTest extends TestCase {

    /**
     * JUnit 3 runs this static suite() instead of collecting test methods from this class.
     */
    public static Test suite() {
        return UnitTest.suite();
    }
}
