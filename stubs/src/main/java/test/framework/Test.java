// Stand-in for test.framework.Test (the test framework the first commit's suites were written for);
// it hands on to junit.framework.Test (JUnit 3.8.1).
package test.framework;

public interface Test extends junit.framework.Test {
}
