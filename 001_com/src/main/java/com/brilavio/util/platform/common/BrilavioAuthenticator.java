package com.brilavio.util.platform.common;

/**
 * An authenticator for use in secure client-server communications. It
 * combines the SelfAuthenticator and OtherAuthenticator functions and adds
 * encryption, decryption and MAC computation with another authenticator's key.
 *
 */
public interface BrilavioAuthenticator extends SelfAuthenticator, OtherAuthenticator
{

   /**
    * Create an encrypted representation of the data. The data can be decrypted
    * only by the authenticator of the recipient. The authenticator must know
    * the public key of the recipient.
    * 
    * @param data
    *          The data to be encrypted.
    * @return The encrypted data.
    * @throws AuthenticatorException If the encryption fails or a recipient key cannot be found.
    */
   public String encrypt(String data) throws AuthenticatorException;

   /**
    * Create a decrypted representation of the data. The data is assumed to have
    * been encrypted using the public key of this authenticator and then signed
    * with some other private key.
    * 
    * @param data
    *          The data to be decrypted.
    * @return The decrypted data or null.
    * @throws AuthenticatorException If some error occurred preventing the verification from completing.
    */
   public String decrypt(String data) throws AuthenticatorException;

   /**
    * Compute a message authentication code on the supplied data using on the
    * specified other key.
    * 
    * @param message
    *           The data that was computed on.
    * @param publickey
    *           The public key for another authenticator
    * @return the computed MAC.
    * @throws AuthenticatorException If some error occurred preventing the computation from completing.
    */
   public String computeMAC(String message, String publickey) throws AuthenticatorException;

   /**
     * Determine if the supplied data/mac pair have been authenticated. 
     * Use the specified other key to perform the authentication. 
     * If another key is not used, you can use verifyMAC(String,String)
     * @param message The data that was computed on.
     * @param mac  The MAC proposed to validate the data
     * @param otherPublicKey The public key for another authenticator
     * @return true if the MAC was created from the data to be validated using the private key associated with otherKey, false otherwise.
     * @throws AuthenticatorException if some error occured preventing the validation from complete
    */
   public boolean verifyMAC(String message, String mac, String otherPublicKey) throws AuthenticatorException;

}
