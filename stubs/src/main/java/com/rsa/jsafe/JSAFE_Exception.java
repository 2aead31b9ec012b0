/*
 * Stand-in for the exceptions of RSA Security's BSAFE Crypto-J (JSAFE) library, which is
 * not served from Maven Central. The com.rsa.jsafe stand-in hands all work on to the JDK's
 * JCE and reports the JDK's checked exceptions as this one.
 */
package com.rsa.jsafe;

public class JSAFE_Exception extends Exception {

	public JSAFE_Exception(Exception cause) {
		super(cause.toString(), cause);
	}
}
