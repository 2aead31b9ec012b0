/*
 * Checks that BrilavioEncryptor.main prints its argument as lowercase hex ciphertext, and that the
 * Brilavio authenticator decrypts it back to the plaintext under both the JCE and the RSA
 * provider.
 */
package com.brilavio.util.platform;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class BrilavioEncryptorTest extends TestCase {

    public void testPrintsCiphertextTheBrilavioAuthenticatorDecrypts() throws Exception {
        String text = "Passcode for the vault";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // Standard output is captured here and restored in finally, so later tests print normally.
        System.setOut(new PrintStream(out, true));
        try {
            BrilavioEncryptor.main(new String[] { text });
        } finally {
            System.setOut(saved);
        }
        String hex = out.toString().trim();
        assertTrue(hex, hex.matches("[0-9a-f]+"));
        assertEquals(text, AuthenticatorFactory.getBrilavio(AuthenticatorFactory.JCE_CRYPTO_PROVIDER).decrypt(hex));
        assertEquals(text, AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER).decrypt(hex));
    }
}
