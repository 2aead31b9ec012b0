package com.brilavio.util.platform.common;

/** 
 * Interface used for UUID generation.<br>
 * This UUID may not be unique unless the creating platform guarantees uniqueness.
 */

public interface UuidGenerator {
   
   /**
    * UuidGeneratorImpl returns an empty string when the local address cannot be obtained.
    */
   public String generateUuid();

}
