package com.brilavio.util.platform.common;

/**
 In order to support all of the Brilavio authentication scenarios, this interface must be implemented by the BrilavioAuthenticator
 @see BrilavioAuthenticator
 @see SelfAuthenticator
*/
public interface OtherAuthenticator {

  /**
   * Check a signed document.
   * The calling routine supplies the data and the signature
   * @param buf The data that used as input to computation that prodcued the signature.
   * @param b64_signature  The signature proposed to validate the data
   * @return true if the signature was created from the data to be validated using the private key associated with this authenticators certificate, false otherwise.
   * @throws AuthenticatorException if some error occurred preventing the validation from complete
   */

  public boolean verifySignature(String buf, String b64_signature) throws AuthenticatorException;

 
  /**
     Determine if the supplied data/mac pair have been authenticated.
     @param data The data that was computed on.
     @param mac  The MAC proposed to validate the data
     @return true if the MAC was created from the data to be validated, false otherwise.
     @throws AuthenticatorException if some error occurred preventing the validation from complete
  */
  public boolean verifyMAC(String data, String mac) throws AuthenticatorException;
 
}
