/*
 * Unit tests that check signing, MAC, encryption and key export round trips of authenticators
 * obtained from AuthenticatorFactory. Each test asks the factory for an authenticator, produces
 * output from a fixed input, and checks that the expected side accepts it. It also checks that
 * altered data or altered output is rejected. Cross-provider tests create output with one crypto
 * provider and check it with the other, so both providers must agree on formats and keys. Results
 * are reported through Assert.assert_ rather than the TestCase assertions.
 */
package com.brilavio.util.platform;

import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;
import com.brilavio.util.platform.common.BrilavioAuthenticator;

import java.util.Properties;

import test.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * TestCases for the JAuthenticator class
 */
public class JAuthenticatorTest extends TestCase
{
  /**
   * Constructs a test case with the given name.
   */

  public JAuthenticatorTest(String name)
  {
    // The name must match one of the public test methods, because suite() builds each test by
    // name.
    super(name);
  }

  /**
   * Returns the suite of unit tests for the Java Authenticator class.
   */
  public static Test suite()
  {
    // Tests are listed by hand, so a new test method runs only once it is added here.
    TestSuite suite = new TestSuite();
    suite.addTest(new JAuthenticatorTest("testSingleton"));
    suite.addTest(new JAuthenticatorTest("testSigning"));
    // This test, like the two encryption tests below, is added only when the java.vendor string
    // starts with "Microsoft", because it needs the MS crypto provider; on other JVMs it is
    // skipped rather than failed.
    if (System.getProperty("java.vendor").startsWith("Microsoft")) suite.addTest(new JAuthenticatorTest("testSigningCrossPlatform"));
    suite.addTest(new JAuthenticatorTest("testMacs"));
    suite.addTest(new JAuthenticatorTest("testMacsCrossPlatform"));
    suite.addTest(new JAuthenticatorTest("testEncryption"));
    if (System.getProperty("java.vendor").startsWith("Microsoft")) suite.addTest(new JAuthenticatorTest("testMStoRSAEncrypt"));
    if (System.getProperty("java.vendor").startsWith("Microsoft")) suite.addTest(new JAuthenticatorTest("testRSAtoMSEncrypt"));
    suite.addTest(new JAuthenticatorTest("testExportImport"));

    return suite;
  }

  /**
   * Test that initialization worked and an instance was returned
   */
  public void testSingleton() throws AuthenticatorException
  {
    // A non-null instance is the only condition checked here; the later tests repeat this check
    // before using the instance.
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);
  }
  
  /**
   * Test simple signing
   */
  public void testSigning() throws AuthenticatorException, CryptoConverterException
  {
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    // test data
    String testData = "testData";
    
    // The signature comes back as a String, so it can be tampered with as text further down and
    // passed between authenticators.
    String sig = auth.createSignature(testData);
    boolean valid = auth.verifySignature(testData, sig);
    Assert.assert_("Valid signature did not verify", valid);

    // Appending one character to the data must make the unchanged signature fail.
    valid = auth.verifySignature(testData + "x", sig);
    Assert.assert_("Invalid data verified!", valid == false);

    char firstChar = sig.charAt(0);
    // String.replace changes every occurrence of the first character, not only the first position;
    // for example, a signature starting with 'A' has every 'A' turned into 'B'. This throws if the
    // signature is empty.
    String invalidSig = sig.replace(firstChar, (char)(firstChar + 1));
    valid = auth.verifySignature(testData, invalidSig);
    Assert.assert_("Invalid signature verified!", valid == false);
  }
  
  /**
   * Test that a Windows signature verifies with the Java authenticator
   */
  public void testSigningCrossPlatform() throws AuthenticatorException, CryptoConverterException
  {
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.MS_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    // test data
    String testData = "testData";
    
    // The signature is made by the MS-provider instance and checked by a separate RSA-provider
    // instance, so both must share the signing key and the string encoding.
    String sig = auth.createSignature(testData);
    BrilavioAuthenticator jauth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", jauth != null);
    boolean valid = jauth.verifySignature(testData, sig);
    Assert.assert_("Valid signature did not verify", valid);

    valid = jauth.verifySignature(testData + "x", sig);
    Assert.assert_("Invalid data verified!", valid == false);

    char firstChar = sig.charAt(0);
    String invalidSig = sig.replace(firstChar, (char)(firstChar + 1));
    valid = jauth.verifySignature(testData, invalidSig);
    Assert.assert_("Invalid signature verified!", valid == false);
  }
  
  
  /**
   * Test simple MAC
   */
  public void testMacs() throws AuthenticatorException
  {
    final String pubKey = "";
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    // test data
    String passcode = "1234-5678-9012-3456-7890-1234-5678-9012";

    // The MAC is checked by the same instance that computed it, so this covers only the round trip
    // within one provider.
    String mac = auth.computeMAC(passcode);
    boolean valid = auth.verifyMAC(passcode, mac);
    Assert.assert_("generated MAC failed to verify!", valid);

    // A passcode that differs by one trailing character must not match the MAC.
    String badPasscode = passcode + "X";
    valid = auth.verifyMAC(badPasscode, mac);
    Assert.assert_("Invalid passcode verified!", valid == false);

    char firstChar = mac.charAt(0);
    String invalidMac = mac.replace(firstChar, (char)(firstChar + 1));
    valid = auth.verifyMAC(passcode, invalidMac);
    Assert.assert_("Invalid MAC verified!", valid == false);
  }

  public void testMacsCrossPlatform() throws AuthenticatorException
  {
    // These properties configure the self authenticator, and the same object is passed again to
    // getOther below.
    java.util.Properties props = new java.util.Properties();
    props.put("Technology", "CRYPTO32");
    props.put("HashAlgo", "MD5");
    props.put("PubKeyScheme", "RSA_EXPORTABLE");
    SelfAuthenticator auth = AuthenticatorFactory.getSelf("Test", props);
    Assert.assert_("getInstance() failed", auth != null);

    // test data
    String passcode = "1234-5678-9012-3456-7890-1234-5678-9012";

    // The MAC is computed before the provider switch below, so it is produced under whatever
    // provider the factory held at this point.
    String mac = auth.computeMAC(passcode);
    
    // This changes factory-wide state, not just this test's objects; getOther is called after it
    // so the verifier is built with the RSA provider.
    AuthenticatorFactory.setCryptoProvider(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    // The verifier receives only the public key exported by the self authenticator, yet it must
    // accept the MAC made by auth.
    OtherAuthenticator jauth = AuthenticatorFactory.getOther("Test", "test", props, auth.getPublicKey());
    Assert.assert_("getInstance() failed", jauth != null);

    boolean valid = jauth.verifyMAC(passcode, mac);
    Assert.assert_("generated MAC failed to verify!", valid);

    String badPasscode = passcode + "X";
    valid = jauth.verifyMAC(badPasscode, mac);
    Assert.assert_("Invalid passcode verified!", valid == false);

    char firstChar = mac.charAt(0);
    String invalidMac = mac.replace(firstChar, (char)(firstChar + 1));
    valid = jauth.verifyMAC(passcode, invalidMac);
    Assert.assert_("Invalid MAC verified!", valid == false);
  }
  
  /**
   * Test simple encryption
   */
  public void testEncryption() throws AuthenticatorException
  {
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    String data = "This is a test data string.\nThis is a second line.\n";

    String enc = auth.encrypt(data);
    // The only check on the ciphertext is that it differs from the plaintext; its format is not
    // examined.
    Assert.assert_("Encrypted data = data!", enc.equals(data) == false);
    
    // The decrypted text must match the input exactly, including both newline characters.
    String clear = auth.decrypt(enc);
    Assert.assert_("Decrypt failed.\n" + data + " != " + clear, data.equals(clear));

  }

  /**
   * Test cross platform encryption/decryption
   */

  public void testMStoRSAEncrypt() throws AuthenticatorException, CryptoConverterException
  {
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.MS_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    String data = "This is a test data string.\nThis is a second line.\n";

    String enc = auth.encrypt(data);
    // The comparison ignores case, so ciphertext that differs from the input only in letter case
    // still counts as unencrypted.
    Assert.assert_("Encrypted data = data!", enc.equalsIgnoreCase(data) == false);

    BrilavioAuthenticator jauth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", jauth != null);

    String jEnc = jauth.encrypt(data);
    // Requiring identical ciphertext from both providers means encrypting the same data must give
    // the same output each time, with no random padding or IV.
    Assert.assert_("Java encryption not equal to windows encryption.", jEnc.equals(enc));
    
    // The RSA instance decrypts the ciphertext made by the MS instance, proving the two are
    // interchangeable for decryption.
    String clear = jauth.decrypt(enc);
    Assert.assert_("Decrypt failed.\n" + data + " != " + clear, data.equals(clear));
  }

  public void testRSAtoMSEncrypt() throws AuthenticatorException, CryptoConverterException
  {
    BrilavioAuthenticator jauth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.RSA_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", jauth != null);

    String data = "This is a test data string.\nThis is a second line.\n";

    // This mirrors testMStoRSAEncrypt with the roles reversed: Java encrypts first, and Windows
    // must match it and decrypt it.
    String jEnc = jauth.encrypt(data);
    Assert.assert_("Encrypted data = data!", jEnc.equals(data) == false);
    
    BrilavioAuthenticator auth = AuthenticatorFactory.getBrilavio(AuthenticatorFactory.MS_CRYPTO_PROVIDER);
    Assert.assert_("getInstance() failed", auth != null);

    String wEnc = auth.encrypt(data);
    Assert.assert_("Windows encryption not equal to java encryption.", wEnc.equals(jEnc));

    // The MS instance decrypts the Java ciphertext; here the failure message omits the two
    // strings.
    String clear = auth.decrypt(jEnc);
    Assert.assert_("Decrypt failed.", data.equals(clear));

  }
  

  
  //Test Export, import and use
  public void testExportImport() throws AuthenticatorException
  {

    // Only Technology is set here, unlike the CRYPTO32 test, so the factory chooses the other
    // algorithms.
    java.util.Properties props = new java.util.Properties();
    props.put("Technology", "WEB");
    SelfAuthenticator self = AuthenticatorFactory.getSelf("Test", props);
    // The public key is exported as a String and handed to getOther, which is the whole export and
    // import path tested here.
    String pubKey = self.getPublicKey();
    // The second name argument differs from the one in testMacsCrossPlatform; only the exported
    // public key links this verifier to self.
    OtherAuthenticator other = AuthenticatorFactory.getOther("Test", "test2", props, pubKey);
    // test data
    String testData = "testData";
    
    String sig = self.createSignature(testData);
    // Only a valid signature is checked here; no tampered data or signature is tried.
    boolean valid = other.verifySignature(testData, sig);
    Assert.assert_("Valid signature did not verify", valid);
  }
  
  
  
  
}
