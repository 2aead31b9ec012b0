/*
 * Runs sign-and-verify across both crypto providers of AuthenticatorFactory. Under the first
 * provider a self authenticator signs and computes a MAC; under the second, an other authenticator
 * built from the exported public key must check them. The provider is a factory-wide setting, so
 * it is saved first and put back in finally. The second test builds JCEAuthenticators straight
 * from KeyVault keys.
 */
package com.brilavio.util.platform;

import java.util.Properties;

import com.brilavio.util.platform.common.AuthenticatorRole;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;

import junit.framework.TestCase;

/**
 * A public key exported in the Microsoft form (CRYPTO32) by one provider imports in the
 * other, which verifies the exporter's signature and MAC.
 */
public class CrossProviderKeyTest extends TestCase {

    /**
     * Each row is {provider that signs, provider that verifies}; both orders run, so an export or
     * import mismatch in either direction fails.
     */
    private static final int[][] PAIRS = {
        { AuthenticatorFactory.JCE_CRYPTO_PROVIDER, AuthenticatorFactory.RSA_CRYPTO_PROVIDER },
        { AuthenticatorFactory.RSA_CRYPTO_PROVIDER, AuthenticatorFactory.JCE_CRYPTO_PROVIDER } };

    public void testMSKeyImportsInTheOtherProvider() throws Exception {
        Properties props = new Properties();
        props.put("Technology", "CRYPTO32");
        // Kept so later tests see the provider they started with, even if an assertion throws.
        int saved = AuthenticatorFactory.getCryptoProvider();
        try {
            for (int i = 0; i < PAIRS.length; i++) {
                AuthenticatorFactory.setCryptoProvider(PAIRS[i][0]);
                AuthenticatorFactory.cleanUpAll();
                SelfAuthenticator self = AuthenticatorFactory.getSelf("Cross", props);
                String sig = self.createSignature("data");
                String mac = self.computeMAC("passcode");

                // Switched only after self has signed, so self stays a first-provider
                // authenticator while other is made by the second.
                AuthenticatorFactory.setCryptoProvider(PAIRS[i][1]);
                OtherAuthenticator other = AuthenticatorFactory.getOther("Cross", "other", props, self.getPublicKey());
                assertTrue(other.verifySignature("data", sig));
                // "datum" is not the signed "data", so this must be false; a verifier that
                // accepted every signature would fail here.
                assertFalse(other.verifySignature("datum", sig));
                assertTrue(other.verifyMAC("passcode", mac));
            }
        } finally {
            AuthenticatorFactory.setCryptoProvider(saved);
            AuthenticatorFactory.cleanUpAll();
        }
    }

    public void testEachKeyVaultHoldsAKeyPairOfItsOwn() throws Exception {
        KeyVault vault = KeyVault.createKeyVault();
        // Two vaults giving the same private key would mean the key is fixed rather than made per
        // vault.
        assertFalse(vault.getPrivateKey().equals(KeyVault.createKeyVault().getPrivateKey()));
        // Both sides pass true for microsoftFormat, so the vault's strings must be in the
        // Microsoft key forms that JCEAuthenticator imports.
        SelfAuthenticator self = new JCEAuthenticator(AuthenticatorRole.SELF, "vault", true, vault.getPrivateKey());
        OtherAuthenticator other = new JCEAuthenticator(AuthenticatorRole.OTHER, "vault", true, vault.getPublicKey());
        assertTrue(other.verifySignature("data", self.createSignature("data")));
    }
}
