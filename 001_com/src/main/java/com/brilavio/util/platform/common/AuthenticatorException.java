package com.brilavio.util.platform.common;

/** An exception from the BrilavioAuthenticator interface
 */
public class AuthenticatorException extends Exception {

/**
 * Carries only a message; no cause is chained.
 */
public AuthenticatorException( String s ) {
      super( s );
}
  
}
