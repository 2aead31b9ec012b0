// Stand-in for test.framework.TestSuite; hands on to junit.framework.TestSuite (JUnit 3.8.1).
package test.framework;

public class TestSuite extends junit.framework.TestSuite implements Test {
}
