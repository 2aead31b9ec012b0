/*
 * JUnit tests for the authenticator instances that AuthenticatorFactory returns, covering
 * signatures, MACs, symmetric encryption and public-key export. Each test makes a value with one
 * instance and checks it with the same instance or another one. Most tests then alter the data or
 * the value to confirm that verification rejects it. The cross-provider tests pair an instance
 * from getBrilavio(1) with one from getBrilavio(2), so they pass only when both give compatible
 * output. testMacsCrossPlatform changes the factory's shared crypto provider setting and restores
 * it in a finally block, so tests that run after it see the original setting.
 */
package com.brilavio.util.platform;

import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;
import com.brilavio.util.platform.common.BrilavioAuthenticator;

import java.util.Properties;

import junit.framework.Test;
import test.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test for the JCEAuthenticatorClass
 */
public class JCEAuthenticatorTest extends TestCase
{
    /**
     * Creates the test case that runs the named test method.
     */
    public JCEAuthenticatorTest(String memo)
    {
       super(memo);
    }

    /**
     * Return a suite of tests. Used to specify the order
     * of test execution. 
     */
    public static Test suite()
    {    
       // The suite lists each test by name, so tests run in the order of the addTest calls below,
       // and a new test method runs here only once it is added to this list.
       TestSuite suite = new TestSuite();    

       suite.addTest(new JCEAuthenticatorTest("testSingleton"));
       suite.addTest(new JCEAuthenticatorTest("testSigning"));
       suite.addTest(new JCEAuthenticatorTest("testSigningCrossPlatform"));
       suite.addTest(new JCEAuthenticatorTest("testMacs"));
       suite.addTest(new JCEAuthenticatorTest("testMacsCrossPlatform"));
       suite.addTest(new JCEAuthenticatorTest("testEncryption"));
       suite.addTest(new JCEAuthenticatorTest("testRSAtoJCEEncrypt"));
       suite.addTest(new JCEAuthenticatorTest("testJCEtoRSAEncrypt"));
       suite.addTest(new JCEAuthenticatorTest("testExportImport"));
       
       return suite;
    }
    
    /**
     * Test that we can get an instance of the authenticator.
     *
     * @exception AuthenticatorException
     */
    public void testSingleton()
       throws AuthenticatorException
    {
        BrilavioAuthenticator auth;
        // The cast expects the factory to return a BrilavioAuthenticator for argument 2; any other
        // type fails with ClassCastException before the null check runs.
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", auth != null);
    }
    
    /**
     * Test generating and verifying signatures.
     *
     * @exception AuthenticatorException
     * @exception CryptoConverterException
     */
    public void testSigning()
       throws AuthenticatorException, CryptoConverterException
    {
        BrilavioAuthenticator auth;
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", auth != null);
        
        String testData = "testData";
        // createSignature returns the signature as a String, and verifySignature takes it back
        // together with the original data.
        String sig = auth.createSignature(testData);
        boolean valid = auth.verifySignature(testData, sig);
        assert_("Valid signature did not verify", valid);
        
        // Appending one character to the data must make the same signature fail, which shows that
        // the signature covers the whole input string.
        valid = auth.verifySignature(testData+"x", sig);
        assert_("Invalid data verified!", valid == false);
        
        char firstChar = sig.charAt(0);
        // String.replace changes every occurrence of the first character, not just the first one;
        // for a signature starting with 'A', every 'A' becomes 'B'. The first character always
        // changes, so invalidSig never equals sig.
        String invalidSig = sig.replace(firstChar, (char)(firstChar+1));
        valid = auth.verifySignature(testData, invalidSig);
        assert_("Invalid signature verified!", valid == false);
    }

    /**
     * Test cross platform signature generation in Winodws and Java.
     *
     * @exception AuthenticatorException
     * @exception CryptoConverterException
     */
    public void testSigningCrossPlatform()
       throws AuthenticatorException, CryptoConverterException
    {
        BrilavioAuthenticator auth;
        // The signature comes from the provider 1 instance and is checked below by a provider 2
        // instance, so the two must agree on the signature encoding and on the keys they use.
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(1);
        assert_("getInstance() failed", auth != null);
        
        String testData = "testData";
        String sig = auth.createSignature(testData);
        
        // change to Java authenticator
        BrilavioAuthenticator jauth;
        jauth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", jauth != null);
        // These are the same three checks as in testSigning, run against the other instance: valid
        // data passes, and altered data or an altered signature fails.
        boolean valid = jauth.verifySignature(testData, sig);
        assert_("Valid signature did not verify", valid);
        
        valid = jauth.verifySignature(testData+"x", sig);
        assert_("Invalid data verified!", valid == false);
        
        char firstChar = sig.charAt(0);
        String invalidSig = sig.replace(firstChar, (char)(firstChar+1));
        valid = jauth.verifySignature(testData, invalidSig);
        assert_("Invalid signature verified!", valid == false);
    }
    
    /**
     * Test generating and verifying MACs.
     *
     * @exception AuthenticatorException
     */
    public void testMacs()
       throws AuthenticatorException
    {
        BrilavioAuthenticator auth;
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", auth != null);
        
        String passcode = "1234-5678-9012-3456-7890-1234-5678-9012";
        // computeMAC returns the MAC as a String; verifyMAC takes the passcode and this MAC back
        // and reports whether they match.
        String mac = auth.computeMAC(passcode);
        
        boolean valid = auth.verifyMAC(passcode, mac);
        assert_("generated MAC failed to verify!", valid);
        
        // A trailing 'X' makes a passcode that differs only at its end, so this check fails only
        // if the MAC covers the full passcode.
        String badPasscode = passcode + "X";
        valid = auth.verifyMAC(badPasscode, mac);
        assert_("Invalid passcode verified!", valid == false);
        
        char firstChar = mac.charAt(0);
        // As in testSigning, every occurrence of the MAC's first character is moved to the next
        // code point, so the altered MAC always differs from the original.
        String invalidMac = mac.replace(firstChar, (char)(firstChar+1));
        valid = auth.verifyMAC(passcode, invalidMac);
        assert_("Invalid MAC verified!", valid == false);
    }    
    
    /**
     * Test cross platform MAC generation in Windows and Java.
     *
     * @exception AuthenticatorException
     */
    public void testMacsCrossPlatform()
       throws AuthenticatorException
    {
        SelfAuthenticator auth;
        Properties props;
        props = new Properties();
        // These properties configure the self authenticator created below. The same object is
        // passed to getOther later, so both ends are built with the same Technology, HashAlgo and
        // PubKeyScheme values.
        props.put("Technology", "CRYPTO32");
        props.put("HashAlgo","MD5");
        props.put("PubKeyScheme","RSA_EXPORTABLE");
        // The factory's crypto provider is shared static state. It is saved before the try block
        // so that the finally clause can put it back even when an assertion fails.
        int savedCryptoProvider = AuthenticatorFactory.getCryptoProvider();
        try
        {
            // getSelf is called before the provider is switched to 2, so the MAC below comes from
            // an instance created under the saved setting.
            auth = (SelfAuthenticator) AuthenticatorFactory.getSelf("Test", props);
            assert_("getInstance() failed", auth != null);
        
            String passcode = "1234-5678-9012-3456-7890-1234-5678-9012";
            String mac = auth.computeMAC(passcode);
        
            // change to Java authenticator
            AuthenticatorFactory.setCryptoProvider(2);
            OtherAuthenticator jauth;
            // The other authenticator is created after the switch to provider 2 and receives the
            // self authenticator's public key. Verifying the MAC with it checks that an instance
            // made under provider 2 accepts a MAC from the first instance.
            jauth = (OtherAuthenticator) AuthenticatorFactory.getOther("Test", "test", props, auth.getPublicKey());
            assert_("getInstance() failed", jauth != null);
        
            boolean valid = jauth.verifyMAC(passcode, mac);
            assert_("generated MAC failed to verify!", valid);
        
            String badPasscode = passcode + "X";
            valid = jauth.verifyMAC(badPasscode, mac);
            assert_("Invalid passcode verified!", valid == false);
        
            char firstChar = mac.charAt(0);
            String invalidMac = mac.replace(firstChar, (char)(firstChar+1));
            valid = jauth.verifyMAC(passcode, invalidMac);
            assert_("Invalid MAC verified!", valid == false);
        }
        finally
        {
            // restore authenticator to saved setting
            AuthenticatorFactory.setCryptoProvider(savedCryptoProvider);
        }
    }

    /**
     * Test the encrypt and decrypt methods
     *
     * @exception AuthenticatorException
     */
    public void testEncryption()
      throws AuthenticatorException
    {           
        BrilavioAuthenticator auth;
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", auth != null);
        
        String data = "This is a test data string.\nThis is a second line.\n";
        // encrypt takes and returns a String, so the ciphertext comes back in a text form that
        // decrypt accepts.
        String encrypted = auth.encrypt(data);
            
        // This comparison only rules out encrypt returning its input unchanged; the round trip
        // below is the real check.
        assert_("Encrypted data = data!", !(encrypted.equals(data)));
    
        // decrypt on the same instance must return the exact input, including both newline
        // characters.
        String decrypted = auth.decrypt(encrypted);
            
        assert_("Decrypt failed.\n" + data + " != " + decrypted, data.equals(decrypted));
    }
    
    /**
     * Test encryption with a Windows authenticator. Decrypt with a Java
     * authenticator.
     *
     * @exception AuthenticatorException
     * @exception CryptoConverterException
     */
    public void testRSAtoJCEEncrypt()
      throws AuthenticatorException, CryptoConverterException
    {           
        BrilavioAuthenticator auth;
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(1);
        assert_("getInstance() failed", auth != null);
        
        String data = "This is a test data string.\nThis is a second line.\n";
        // This ciphertext comes from the provider 1 instance and is decrypted later by the
        // provider 2 instance.
        String encrypted = auth.encrypt(data);
            
        // This check ignores case, so it also fails a ciphertext that matches the data apart from
        // letter case.
        assert_("Encrypted data = data!", !(encrypted.equalsIgnoreCase(data)));
    
        // change authenticator to Java provider.
        BrilavioAuthenticator jauth;
        jauth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", jauth != null);
        
        String jEncrypted = jauth.encrypt(data);
        // For the two ciphertexts to be equal, encryption must give the same output each time for
        // the same data and must share key and encoding across providers; any random per-call
        // input in either provider would make this fail.
        assert_("JCE encryption not equal to windows encryption.", jEncrypted.equals(encrypted));
        // Only the provider 1 ciphertext is decrypted here; jEncrypted is used just for the
        // equality check.
        String decrypted = jauth.decrypt(encrypted);
            
        assert_("Decrypt failed.\n" + data + " != " + decrypted, data.equals(decrypted));
    }
    
    /**
     * Test encryption with a Java authenticator. Decrypt with a Windows
     * authenticator.
     *
     * @exception AuthenticatorException
     * @exception CryptoConverterException
     */
    public void testJCEtoRSAEncrypt()
      throws AuthenticatorException, CryptoConverterException
    {           
        // change authenticator to Java provider.
        BrilavioAuthenticator jauth;
        jauth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(2);
        assert_("getInstance() failed", jauth != null);
        
        String data = "This is a test data string.\nThis is a second line.\n";
        // This is the reverse of testRSAtoJCEEncrypt: provider 2 encrypts, and provider 1 must
        // produce the same ciphertext and decrypt it.
        String encrypted = jauth.encrypt(data);
            
        assert_("Encrypted data = data!", !(encrypted.equals(data)));
    
        BrilavioAuthenticator auth;
        auth = (BrilavioAuthenticator)AuthenticatorFactory.getBrilavio(1);
        assert_("getInstance() failed", auth != null);
        
        String wEncrypted = auth.encrypt(data);
        assert_("Windows encryption not equal to JCE encryption.", wEncrypted.equals(encrypted));        
        // The provider 1 instance decrypts ciphertext it did not produce, namely the provider 2
        // output from above.
        String decrypted = auth.decrypt(encrypted);
        
        assert_("Decrypt failed.", data.equals(decrypted));
    }

    /**
     * Test exporting a public key.
     *
     * @exception AuthenticatorException
     */
    public void testExportImport()
       throws AuthenticatorException
    {
        Properties props = new Properties();
        // Technology and PubKeyScheme differ from those in testMacsCrossPlatform; one Properties
        // object configures both ends, so they share a single scheme.
        props.put("Technology", "WEB");
        props.put("HashAlgo","MD5");
        props.put("PubKeyScheme","RSA");
        SelfAuthenticator self;
        self = (SelfAuthenticator) AuthenticatorFactory.getSelf("Test", props);
        // getPublicKey exports the self authenticator's key as a String, and that String is the
        // only key material handed to the other authenticator.
        String pubKey = self.getPublicKey();
        OtherAuthenticator other;
        // The public key exported from self is imported here under the name "test2".
        other = (OtherAuthenticator) 
            AuthenticatorFactory.getOther("Test", "test2", props, pubKey);
        
        String testData = "testData";
        String sig = self.createSignature(testData);
        
        // Verification with other succeeds only if the imported public key matches the key that
        // self signs with.
        boolean valid = other.verifySignature(testData, sig);
        assert_("Valid signature did not verify", valid);
    }
}
