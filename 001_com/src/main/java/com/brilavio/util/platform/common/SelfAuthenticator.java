package com.brilavio.util.platform.common;

/**
 In order to support all of the Brilavio authentication scenarios, this interface must be implemented by the BrilavioAuthenticator
 @see BrilavioAuthenticator
 @see OtherAuthenticator
 @see BaseAuthenticator
*/

public interface SelfAuthenticator {

  /**
   * You should be able to re-produce a unique number for your public key/certificate pair.
   * @return a unique string representing this keypair.
   * @throws AuthenticatorException if some error prevents the construction of the public key
   */
  public String getPublicKey() throws AuthenticatorException;
  /**
   * In BaseAuthenticator this defaults to the private key string unless a subclass overrides it.
   */
  public String getKeyPair() throws AuthenticatorException;

  /**
     Create a base 64 encoded signature for the supplied bytes.
     @param buf The data to be signed.
     @return A base-64 encoded signature block.
     @throws AuthenticatorException If an error occurs while signing the data.
  */

  public String createSignature(String buf ) throws AuthenticatorException;
  /**
   * BaseAuthenticator documents the result as base-64 encoded. The two-argument form in
   * BrilavioAuthenticator takes another authenticator's key instead.
   */
  public String computeMAC( String buff ) throws AuthenticatorException;
 
    /**
     * Get a transaction identifier. 
     * 
     * @return nonce
    */
 
  public String getNonce();
  
  
}
