package com.brilavio.util.platform.common;

/** An exception carrying an HRESULT code along with its message
 */
public class CryptoWrapperException extends Exception {

  // ------------------------------------------------------------------------
  // Private Members
  // ------------------------------------------------------------------------

  private int hResult;
      
  /**
   * Keeps the numeric result code alongside the message, so callers can branch on the code rather
   * than on text.
   */
  public CryptoWrapperException( int hResult, String detail ) {      
    super( detail );
    this.hResult = hResult;
  }

  public int getHResult() {
    return this.hResult;
  }
  
}
