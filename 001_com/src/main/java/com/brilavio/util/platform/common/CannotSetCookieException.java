package com.brilavio.util.platform.common;

/**
   Exception thrown when a cookie cannot be set
*/
public class CannotSetCookieException extends Exception {

   /**
    * Carries only a message describing why the cookie could not be set.
    */
   public CannotSetCookieException( String s ) {
      super( s );
   }
}
