package com.brilavio.util.platform.common;

import java.security.SecureRandom;

/**
 * An abstract implementation of the BrilavioAuthenticator interface. It
 * performs a default management of the nonce and provides the scramble
 * helper function.
 */
public abstract class BaseAuthenticator implements BrilavioAuthenticator {

        private AuthenticatorRole mRole;

        private String mName;

        private static int m_nonce = 0;

        /**
         * One static source serves every instance, so nonces from all authenticators come from the
         * same stream.
         */
        private static final SecureRandom s_nonceRandom = new SecureRandom();
        
        /**
         * Construct an instance of an authenticator
         *
         * @param role The role of the authenticator.
         * @param name The name of this authenticator instance.
         */
        protected BaseAuthenticator( AuthenticatorRole role, String name ) {
                mRole = role;
                mName = name;
        }

        /**
           Get the role of this authenticator
        */
        public AuthenticatorRole getRole() {
                return mRole;
        }

        /**
         * Force this authenticator to use a non-default name
         */
        protected void setName( String name ) {
                /* Reset the Name */
                mName = name;
        }

        /**
           Get the name of this authenticator
        */
        public String getName() {
                return mName;
        }

        /**
         * Get a unique string representing this authenticators key pair.  This default
         * implementation returns the private key.
         */
        public String getKeyPair() throws AuthenticatorException {
                // By default the key pair string is the private key string itself. Subclasses that
                // keep a distinct key pair value must override this.
                return getPrivateKey();
        }
        
        /**
           Get a unique string representing this authenticators private key.
        */
        public abstract String getPrivateKey() throws AuthenticatorException ;

        /**
         * Get a transaction identifier.  Each nonce is a positive number drawn from a
         * cryptographically strong random source.
         */
        public String getNonce() {
                // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so adding one gives 1 to
                // 2147483647. It never overflows and is never zero. Values can repeat, since
                // nothing checks earlier nonces.
                int nonce = s_nonceRandom.nextInt( Integer.MAX_VALUE ) + 1;
                m_nonce = nonce;
                return String.valueOf( nonce );
        }

        /**
         * returns a hex representation of the private key blob, unscrambled by scramble().
        */
        protected String getPrivateKeyBlob() {
        // The literal is stored in scrambled order. scramble is its own inverse, so one pass
        // restores the hex blob. Editing the literal requires scrambling the new value first.
        return scramble(
        "2070000042000000352523142000000000100010c6b9b5f74ea7e99f48112055f6cb1194aef3e7cb1df5f09239f2bf357e0ad8d5315499a4e23e2c4d3c4459cf9a0af155743a4476459bf6918511174ed3571aad21b4199802466f1830e5458b53ba137fe2a07788641169736679bd2592242fb5c11f1bf3563ebd7188ea081d1539e0c9f1b76c8806a53d5ea5804babcd13aa6fa774936bc8c399ed88f2cc1e962b08be2a4f4d8e237e2a08a7723bbd5949a4570414f3cc85959104b6a7459e43603c4f5af5e33399c5b0a52bd0ac35138b086bca2734423b15aad12c46ee2fe11467aa58ddedeb872d99524b0c8352df750f7ee3128048308a73cd7004050219d8" +
        "112c298925ecd850a1fe1041616a0835fe9fcfb8d33397501d31a560014d771344a1d8b615e8bdaca7948e6017b598ef324c" );

        }
        /**
         * scramble the key.  This routine reverses each group of four characters; any
         * remaining characters are appended unchanged.
         */
        public String scramble( String in ) {
                // Reverses each full block of four characters, then copies a tail of one to three
                // characters unchanged. For example, abcdefghij becomes dcbahgfeij. Applying it
                // twice returns the input, and a null input throws NullPointerException.
                int len = in.length();
                StringBuffer buff = new StringBuffer( len );
                for (int i = 0; i < len/4; i++) {
                    buff.append( in.charAt( 4 * i + 3 ) );
                    buff.append( in.charAt( 4 * i + 2 ) );
                    buff.append( in.charAt( 4 * i + 1 ) );
                    buff.append( in.charAt( 4 * i + 0 ) );
                }
                // len/4*4 is where the leftover tail starts; for length 10 it is 8, so the last
                // two characters are copied as they are.
                for (int i = len/4*4; i < len; i++) {
                    buff.append ( in.charAt( i ) );
                }
                return buff.toString();
        }

        /**
           Allow a platform the opportunity to perform any cleanup it may see fit before this object is destroyed.<br>
           Cleanup can be used to immediately reclaim the resources instead of waiting for the object to be garbage collected.<br>
           Explicit cleanup may prevent resource leakage if recreation of objects is frequent
        */
        public abstract void cleanUp();

        /**
           Determine if the supplied data/mac pair have been authenticated. Use the specified other key to perform the authentication. If another key is not used, you can use verifyMAC(String,String)
           @param data The data that was computed on.
           @param mac  The MAC proposed to validate the data
           @param otherKey The key for another authenticator
           @return true if the MAC was created from the data to be validated using the private key associated with otherKey, false otherwise.
           @throws AuthenticatorException if some error occurred preventing the validation from complete
        */
        public abstract boolean verifyMAC(String data, String mac, String otherKey) throws AuthenticatorException;

        // ------------------------------------------------------------------------
        // Methods implemented from BrilavioAuthenticator   
        // ------------------------------------------------------------------------

        /**
           Create an encrypted representation of the data. The data can be decrypted only by the
           authenticator of the recipient. The authenticator must know the public key of the recipient. 
           @param data The data to be encrypted
           @return The encrypted data
           @throws AuthenticatorException if the encryption fails or a recipient key cannot be found.
        */
        public abstract String encrypt( String data) throws AuthenticatorException;

        /**
           Create a decrypted representation of the data. The data is assumed to have been encrypted using
           the public key of this authenticator and then signed with some other private key.
           @param data The data to be decrypted.
           @return The decrypted data or null.
           @throws AuthenticatorException if some error occurred preventing the verification from completing
        */
        public abstract String decrypt( String data) throws AuthenticatorException;

        /**
           Compute a message authentication code on the supplied data using on the specified other key.  
           @param message The data that was computed on.
           @param publickey The key for another authenticator
           @return the computed MAC.
           @throws AuthenticatorException if some error occurred preventing the computation from completing
        */
        public abstract String computeMAC( String message, String publickey ) throws AuthenticatorException;

        // ------------------------------------------------------------------------
        // Methods implemented from SelfAuthenticator and OtherAuthenticator
        // ------------------------------------------------------------------------

        /**
           Create a base 64 encoded message authentication code for the supplied bytes.
           @param data The data to be signed.
           @return A base-64 encoded MAC.
           @throws AuthenticatorException If an error occurs while computing the MAC.
        */
        public abstract String computeMAC( String data) throws AuthenticatorException;

        /**
           Create a base 64 encoded signature for the supplied bytes.
           @param data The data to be signed.
           @return A base-64 encoded signature block.
           @throws AuthenticatorException If an error occurs while signing the data.
        */
        public abstract String createSignature( String data ) throws AuthenticatorException;

        /**
         * Get a unique string representing this authenticators public key.
        */
        public abstract String getPublicKey() throws AuthenticatorException;
 
        /**
           Determine if the supplied data and signature have been generated by this authenticator.
           @param data The data that was signed.
           @param signature A base 64 encoded signature for the supplied data.
           @return true if the signature was created from the data using the private key associated with this authenticators public key, false otherwise.
           @throws AuthenticatorException if some error occurred preventing the verification from completing
        */
        public abstract boolean verifySignature( String data, String signature ) throws AuthenticatorException;

      /**
         Determine if the supplied data/mac pair have been authenticated.
         @param data The data that was computed on.
         @param mac  The MAC proposed to validate the data
         @return true if the MAC was created from the data to be validated, false otherwise.
         @throws AuthenticatorException if some error occurred preventing the validation from complete
      */
 
        public abstract boolean verifyMAC(String data, String mac) throws AuthenticatorException;
 }
