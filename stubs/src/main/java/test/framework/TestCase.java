// Stand-in for test.framework.TestCase; hands on to junit.framework.TestCase (JUnit 3.8.1).
// Its asserts take the message LAST. The message-last assertEquals(String, String, String)
// hides JUnit's message-first one, so calls with three Strings compare the first two.
package test.framework;

import junit.framework.Assert;

public abstract class TestCase extends junit.framework.TestCase implements Test {

    public TestCase(String name) {
        super(name);
    }

    public static void assert_(boolean condition) {
        Assert.assertTrue(condition);
    }

    public static void assert_(boolean condition, String message) {
        Assert.assertTrue(message, condition);
    }

    public static void assert_(String message, boolean condition) {
        Assert.assertTrue(message, condition);
    }

    public static void assertEquals(String expected, String actual, String message) {
        Assert.assertEquals(message, expected, actual);
    }

    public static void assertEquals(long expected, long actual, String message) {
        Assert.assertEquals(message, expected, actual);
    }
}
