package com.brilavio.util.platform.common;

/**
   Exception thrown when a requested cookie cannot be found.
*/
public class CookieNotFoundException extends Exception {

   /**
    * Carries only a message; there is no cause or separate cookie field.
    */
   public CookieNotFoundException( String s ) {
      super( s );
   }
}
