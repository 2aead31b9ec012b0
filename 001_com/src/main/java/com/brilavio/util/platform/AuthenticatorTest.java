/*
 * JUnit tests for AuthenticatorFactory and the authenticators it hands out. The
 * BrilavioAuthenticator tests fetch the shared cached instance and check signing, encryption, MACs
 * and nonces. The key pair tests build a SelfAuthenticator, rebuild it from its exported key pair,
 * and check its signature and MAC with an OtherAuthenticator built from its public key. They
 * change the factory's static crypto provider and empty its caches with cleanUpAll between steps,
 * then restore the provider so later tests see the original setting.
 */
package com.brilavio.util.platform;

import com.brilavio.util.misc.CryptoConverter;
import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;
import com.brilavio.util.platform.common.BrilavioAuthenticator;

import java.util.Properties;

import junit.framework.Assert;
import junit.framework.Test;
import test.framework.TestCase;
import junit.framework.TestSuite;

public class AuthenticatorTest extends TestCase {

	/**
	 * Used as the baseName for getSelf and getOther, so full names come out as
	 * "CCOW.Test.SELF.<Technology>" for self authenticators and "CCOW.Test.AuthenticatorTest" for
	 * the other authenticator.
	 */
	static private String BASE_NAME = "Test";

    public AuthenticatorTest(String name) {
        super(name);
    }
    
    /**
     * The MS provider cases are only added when java.vendor starts with "Microsoft", which matches
     * the factory's own check for that provider. testMultipleCrossProviderSigning is not in this
     * suite, so it only runs when named directly.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new AuthenticatorTest("testSingleton"));
        suite.addTest(new AuthenticatorTest("testSigning"));
        suite.addTest(new AuthenticatorTest("testEncryption"));
        suite.addTest(new AuthenticatorTest("testMacs"));
        suite.addTest(new AuthenticatorTest("testNonce"));
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
        	suite.addTest(new AuthenticatorTest("testKeyPairImportExportCOMMSCrypto"));
		}
        suite.addTest(new AuthenticatorTest("testKeyPairImportExportCOMRSACrypto"));
		suite.addTest(new AuthenticatorTest("testKeyPairImportExportCOMJCECrypto"));
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			suite.addTest(new AuthenticatorTest("testKeyPairImportExportWebMSCrypto"));
		}
        suite.addTest(new AuthenticatorTest("testKeyPairImportExportWebRSACrypto"));
		suite.addTest(new AuthenticatorTest("testKeyPairImportExportWebJCECrypto"));
        suite.addTest(new AuthenticatorTest("testNameValueProps"));
        
        return suite;
    }
    
    /**
     * This relies on the factory's singleton flag being true, which its static initializer sets.
     * Both calls build the same cache key; with the JCE provider it is
     * "JCE:BRILAVIO.CM.CRYPTO32:null", so the second call returns the stored object.
     */
    public void testSingleton() throws AuthenticatorException {
    	
    	BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio();
    	assert_("getInstance() failed", auth != null);
    	
    	BrilavioAuthenticator auth2 = AuthenticatorFactory.getBrilavio();  // We should get the same instance.
    	assert_("getInstance() returned two different objects", auth == auth2);
    }
    
    public void testSigning() throws AuthenticatorException {

    	BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio();
    	assert_("getInstance() failed", auth != null);
    	
    	String testData = "testData";
    	String sig = auth.createSignature(testData);
    	
    	boolean valid = auth.verifySignature(testData, sig);
    	assert_("Valid signature did not verify", valid);
    	
    	// Appending one character, "testData" becomes "testDatax", so the data no longer matches
    	// the signature.
    	valid = auth.verifySignature(new StringBuffer(testData).append("x").toString(), sig);
    	assert_("Invalid data verified!", !valid);
    	
    	char firstChar = sig.charAt(0);
    	// String.replace changes every occurrence of the first character to the next char code,
    	// for example each 'A' becomes 'B'. The result always differs from the original at index
    	// 0.
    	String invalidSig = sig.replace(firstChar, (char)(firstChar+(char)1));
    	valid = auth.verifySignature(testData, invalidSig);
    	assert_("Invalid signature verified!", !valid);
    }
    
    public void testEncryption() throws AuthenticatorException {
    	
    	BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio();
    	assert_("getInstance() failed", auth != null);
    	
    	String data = "This is a test data string.\nThis is a second line.\n";
       	String encrypted = auth.encrypt(data);
    	assert_("Encrypted data = data!", !encrypted.equalsIgnoreCase(data));

        String decrypted = auth.decrypt(encrypted);
        assert_("Decrypt failed.", data.equals(decrypted));
    }

    /**
     * The MAC is checked three ways: the original passcode must verify, and a passcode with "X"
     * appended must fail.
     */
    public void testMacs() throws AuthenticatorException {
    	
    	BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio();
    	assert_("getInstance() failed", auth != null);
    	
        String passcode  = "1234-5678-9012-3456-7890-1234-5678-9012";
        String mac       = auth.computeMAC(passcode);
        
        boolean valid = auth.verifyMAC(passcode, mac);
        assert_("generated MAC failed to verify!", valid);
        
        String badPasscode = new StringBuffer(passcode).append("X").toString();
        valid = auth.verifyMAC(badPasscode, mac);
        assert_("Invalid passcode verified!", !valid);
        
        char firstChar = mac.charAt(0);
        // Same tampering as in testSigning: every occurrence of the MAC's first character is
        // bumped by one, so the MAC must no longer verify.
        String invalidMac = mac.replace(firstChar, (char)(firstChar+(char)1));
        valid = auth.verifyMAC(passcode, invalidMac);
        assert_("Invalid MAC verified!", !valid);
    }

    /**
     * The three nonces are compared pairwise, so any repeat among three calls on the same cached
     * instance fails the test.
     */
    public void testNonce() throws AuthenticatorException {
    	
    	BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio();
    	
    	String nonce1 = auth.getNonce();
    	String nonce2 = auth.getNonce();
    	assert_("First and second nonces are equal!", !nonce1.equals(nonce2));
    	
    	String nonce3 = auth.getNonce();
    	assert_("Second and third nonces are equal!", !nonce2.equals(nonce3));
    	assert_("First and third nonces are equal!", !nonce1.equals(nonce3));    	
    }

    /**
     * Each one-line wrapper passes the same provider for the self and the other side, and runs the
     * full path with signatureOnly false.
     */
    public void testKeyPairImportExportCOMMSCrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportCOM(AuthenticatorFactory.MS_CRYPTO_PROVIDER); }
    public void testKeyPairImportExportCOMRSACrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportCOM(AuthenticatorFactory.RSA_CRYPTO_PROVIDER); }
	public void testKeyPairImportExportCOMJCECrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportCOM(AuthenticatorFactory.JCE_CRYPTO_PROVIDER); }
    public void testKeyPairImportExportWebMSCrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportWeb(AuthenticatorFactory.MS_CRYPTO_PROVIDER); }
    public void testKeyPairImportExportWebRSACrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportWeb(AuthenticatorFactory.RSA_CRYPTO_PROVIDER); }
	public void testKeyPairImportExportWebJCECrypto() throws AuthenticatorException, CryptoConverterException { doTestKeyPairImportExportWeb(AuthenticatorFactory.JCE_CRYPTO_PROVIDER); }

    private void doTestKeyPairImportExportCOM(int cryptoProviderA) throws AuthenticatorException, CryptoConverterException {
    	doTestKeyPairImportExportCOM(cryptoProviderA, cryptoProviderA, false);
    }
 			
    /**
     * The "Technology" value is what newAuthenticator checks: "CRYPTO32" matches
     * case-insensitively and sets msFormat to true. The "WEB" used below sets it to false.
     */
    private void doTestKeyPairImportExportCOM(int cryptoProviderA, int cryptoProviderB, boolean signatureOnly) throws AuthenticatorException, CryptoConverterException {
		Properties props = new Properties();
		props.put("Technology", "CRYPTO32");
		props.put("HashAlgo",   "MD5");
		props.put("PubKeyScheme", "RSA_EXPORTABLE");
		doTestKeyPairImportExport(props, cryptoProviderA, cryptoProviderB, signatureOnly);
    }


    private void doTestKeyPairImportExportWeb(int cryptoProviderA) throws AuthenticatorException, CryptoConverterException {
    	doTestKeyPairImportExportWeb(cryptoProviderA, cryptoProviderA, false);
    }

    private void doTestKeyPairImportExportWeb(int cryptoProviderA, int cryptoProviderB, boolean signatureOnly) throws AuthenticatorException, CryptoConverterException {
		Properties props = new Properties();
		props.put("Technology", "WEB");
		props.put("HashAlgo",   "MD5");
		props.put("PubKeyScheme", "RSA");
		doTestKeyPairImportExport(props, cryptoProviderA, cryptoProviderB, signatureOnly);
    }

 	/**
 	 * Needs "Technology" in props, or getSelf and getOther throw AuthenticatorException. The
 	 * provider is switched to cryptoProviderA for the self side and to cryptoProviderB for the
 	 * other side.
 	 */
 	private void doTestKeyPairImportExport(Properties props, int cryptoProviderA, int cryptoProviderB, boolean signatureOnly) throws AuthenticatorException, CryptoConverterException {
        
        // Restored in the finally block, so a failed assertion or an exception does not leave the
        // static provider changed for the tests that follow.
        int savedCryptoProvider = AuthenticatorFactory.getCryptoProvider();
        
        try {
        	System.out.println(new StringBuffer("\nTechnology=").append(props.getProperty("Technology"))
        		 .append(", Self CryptoProvider=").append(AuthenticatorFactory.getCryptoPrefix(cryptoProviderA))
        		 .append(", Other CryptoProvider=").append(AuthenticatorFactory.getCryptoPrefix(cryptoProviderB))
				 .toString());
	        // setCryptoProvider ignores any value other than the three provider constants, so an
	        // unknown value keeps the provider that was already set.
	        AuthenticatorFactory.setCryptoProvider(cryptoProviderA);
            String data = "This is data to be signed.";
            String passcode = "PasscodeForTest";
    
            // Create the first self-authenticator.
	        AuthenticatorFactory.cleanUpAll();
            System.out.println("Creating Self Authenticator.");
    	    // cleanUpAll runs just before this call, so the cache is empty and getSelf builds a
    	    // new instance instead of returning an old one. With no key pair given, keyPair is
    	    // read back from the new instance.
    	    SelfAuthenticator auth = AuthenticatorFactory.getSelf(BASE_NAME, props);
            String keyPair     = auth.getKeyPair();
            String pubKey      = auth.getPublicKey();
            String sig1        = auth.createSignature(data);
            String mac1        = auth.computeMAC(passcode);
    
            String pubKey1=null;
            // The public key's printed form follows the technology: "CRYPTO32" uses the MS
            // converter and anything else uses the BER one.
            if (props.getProperty("Technology").equals("CRYPTO32")) {
                pubKey1 = CryptoConverter.pubKeyMStoString(pubKey);
            }
            else {
                pubKey1 = CryptoConverter.pubKeyBERtoString(pubKey);
            }
    
            String key1 = null;
            // A private key string is only produced for the MS and RSA providers. With JCE, key1
            // stays null and prints as "null".
            if (cryptoProviderA == AuthenticatorFactory.MS_CRYPTO_PROVIDER)
                key1 = CryptoConverter.privKeyMStoString(keyPair);
            else if (cryptoProviderA == AuthenticatorFactory.RSA_CRYPTO_PROVIDER)
                key1 = CryptoConverter.privKeyBERtoString(keyPair);
            System.out.println(new StringBuffer("  Initial key=").append(key1).toString());
    
            // Create a second self-authenticator.
            if (!signatureOnly) {
                AuthenticatorFactory.cleanUpAll();
                auth = AuthenticatorFactory.getSelf(BASE_NAME, props);
                String sig2   = auth.createSignature(data);
                // After cleanUpAll and a fresh getSelf with no key pair, the signature and MAC
                // must differ from the first instance's.
                assert_("Signatures matched for different SelfAuthenticators",!sig2.equals(sig1));
    
                String mac2   = auth.computeMAC(passcode);
                assert_("MACs matched for different SelfAuthenticators",      !mac2.equals(mac1));
    
                String key2 = null;
                if (cryptoProviderA == AuthenticatorFactory.MS_CRYPTO_PROVIDER)
                    key2 = CryptoConverter.privKeyMStoString(keyPair);
                else if (cryptoProviderA == AuthenticatorFactory.RSA_CRYPTO_PROVIDER)
                    key2 = CryptoConverter.privKeyBERtoString(keyPair);
    
                // Now, re-create the self-authenticator from keyPair
                AuthenticatorFactory.cleanUpAll();
                System.out.println("Re-creating Self Authenticator.");
        	    // The self cache key leaves out the key pair, for example
        	    // "JCE:CCOW.Test.SELF.WEB". Without the cleanUpAll above, this call would return
        	    // the cached second instance and ignore keyPair.
        	    auth = AuthenticatorFactory.getSelf(BASE_NAME, props, keyPair);
                String keyPair3 = auth.getKeyPair();
                String key3 = null;
                if (cryptoProviderA == AuthenticatorFactory.MS_CRYPTO_PROVIDER)
                    key3 = CryptoConverter.privKeyMStoString(keyPair3);
                else if (cryptoProviderA == AuthenticatorFactory.RSA_CRYPTO_PROVIDER)
                    key3 = CryptoConverter.privKeyBERtoString(keyPair3);
                System.out.println(new StringBuffer("  Recreated key=").append(key3).toString());
                String sig3   = auth.createSignature(data);
                // Rebuilding from the first instance's key pair must reproduce its signature and
                // MAC exactly.
                assert_("Signatures did not match after recreating key",sig3.equals(sig1));
                
                String mac3   = auth.computeMAC(passcode);
                assert_("MACs did not match after recreating key", mac3.equals(mac1));
            }    
    
	        // Create the other-authenticator.
	        AuthenticatorFactory.setCryptoProvider(cryptoProviderB);            
            AuthenticatorFactory.cleanUpAll();
            System.out.println("Creating Other Authenticator.");
            // getOther never caches; each call builds a new authenticator with the current
            // provider, now cryptoProviderB, from the first self authenticator's public key.
            OtherAuthenticator other = AuthenticatorFactory.getOther(BASE_NAME, "AuthenticatorTest", props, pubKey);
            String key4 = null;
            if (props.getProperty("Technology").equals("CRYPTO32"))
                key4 = CryptoConverter.pubKeyMStoString(pubKey);
            else if (cryptoProviderA == AuthenticatorFactory.RSA_CRYPTO_PROVIDER)
                key4 = CryptoConverter.pubKeyBERtoString(pubKey);
    
            // sig1 and mac1 come from the first self authenticator, so this checks across
            // instances and, when A and B differ, across providers.
            boolean verifiedSig = other.verifySignature(data, sig1);
            assert_("Signature did not verify by other authenticator", verifiedSig);
            
            boolean verifiedMAC = other.verifyMAC(passcode, mac1);
            assert_("MAC did not verify by other authenticator", verifiedMAC);
        } finally {
        	// Runs on success and on failure alike, and prints the restored provider's prefix.
        	System.out.println(new StringBuffer("Restoring CryptoProvider to :").append(AuthenticatorFactory.getCryptoPrefix(savedCryptoProvider)).toString());
        	AuthenticatorFactory.setCryptoProvider(savedCryptoProvider);
        }
    }

    /**
     * Checks both conversion helpers. Their round trip is not compared, since the second half
     * builds new name and value arrays.
     */
    public void testNameValueProps() {
        // Create a Properties
        Properties props = new Properties();
        
        props.put("Technology", "CRYPTO32");
        props.put("HashAlgo",   "MD5");
        props.put("PubKeyScheme", "RSA_EXPORTABLE");
        
        // Convert to two parallel arrays
        String[][] arrays = AuthenticatorFactory.asNameValueArrays(props);
        // asNameValueArrays sizes both arrays from props.size(), so three properties give two
        // arrays of length 3. Entries follow the order of the key enumeration, not insertion
        // order.
        Assert.assertEquals(3,arrays[0].length);
        Assert.assertEquals(3,arrays[1].length);
        
        // Convert back to a Properties
        String names[]  = {"Technology", "HashAlgo"};
        String values[] = {"CRYPTO32",   "MD5"};

        // asProperties returns null when the two arrays differ in length. Here both have length 2,
        // so a Properties object comes back.
        props = AuthenticatorFactory.asProperties(names, values);
        Assert.assertEquals("CRYPTO32", props.getProperty("Technology"));
        Assert.assertEquals("MD5",      props.getProperty("HashAlgo"));
        // PubKeyScheme must be absent because asProperties fills a new Properties object from only
        // the two given names.
        assert_("Received unexpected member.", null==props.getProperty("PubKeyScheme"));
    }
    
    // Repeats the key pair import/export tests between the MS and RSA CryptoProviders, in both directions.
    public void testMultipleCrossProviderSigning() throws AuthenticatorException, CryptoConverterException {
        // Each of the 1000 iterations runs four cases: WEB and CRYPTO32 (COM), first with MS as
        // the self provider and RSA as the other, then the reverse. The MS constant is accepted by
        // setCryptoProvider whatever the JVM vendor.
        for (int i=0 ; i < 1000; i++) {
            System.out.println(new StringBuffer("----Iteration ").append(i).append(" ---- WEB - MS to RSA").toString());
            doTestKeyPairImportExportWeb(AuthenticatorFactory.MS_CRYPTO_PROVIDER, AuthenticatorFactory.RSA_CRYPTO_PROVIDER, false);
            System.out.println(new StringBuffer("----Iteration ").append(i).append(" ---- COM - MS to RSA").toString());
            doTestKeyPairImportExportCOM(AuthenticatorFactory.MS_CRYPTO_PROVIDER, AuthenticatorFactory.RSA_CRYPTO_PROVIDER, false);
            System.out.println(new StringBuffer("----Iteration ").append(i).append(" ---- WEB - RSA to MS").toString());
            doTestKeyPairImportExportWeb(AuthenticatorFactory.RSA_CRYPTO_PROVIDER, AuthenticatorFactory.MS_CRYPTO_PROVIDER, false);
            System.out.println(new StringBuffer("----Iteration ").append(i).append(" ---- COM - RSA to MS").toString());
            doTestKeyPairImportExportCOM(AuthenticatorFactory.RSA_CRYPTO_PROVIDER, AuthenticatorFactory.MS_CRYPTO_PROVIDER, false);
        }
    }
}
