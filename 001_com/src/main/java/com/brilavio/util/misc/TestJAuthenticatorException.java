/*
 * Checked exception carrying only a message string, passed to Exception.
 */
package com.brilavio.util.misc;

 public class TestJAuthenticatorException extends Exception {
    public TestJAuthenticatorException(String msg) {
        super(msg);
    }
}
