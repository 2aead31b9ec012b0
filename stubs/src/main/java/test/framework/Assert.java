// Stand-in for test.framework.Assert; hands on to junit.framework.Assert (JUnit 3.8.1).
// Only the assert the first commit's tests call through it (platform/JAuthenticatorTest).
package test.framework;

public class Assert {

    public static void assert_(String message, boolean condition) {
        junit.framework.Assert.assertTrue(message, condition);
    }
}
