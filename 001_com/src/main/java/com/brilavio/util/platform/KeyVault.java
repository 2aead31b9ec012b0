/*
 * Holds a public and private key as strings, generated together by the factory from a
 * JCEAuthenticator in the SELF role, or passed straight to the constructor.
 */
package com.brilavio.util.platform;

import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.AuthenticatorRole;

public class KeyVault 
{
  protected String m_publicKey = null;
  protected String m_privateKey = null;

  // a fresh key pair of its own for each vault
  public static KeyVault createKeyVault() throws AuthenticatorException
  {
    JCEAuthenticator keys = new JCEAuthenticator(AuthenticatorRole.SELF, "KeyVault", true, null);
    return new KeyVault(keys.getPublicKey(), keys.getPrivateKey());
  }

  /**
   * Stores both strings as given with no checks, so a null key is kept and returned unchanged by
   * its getter.
   */
  public KeyVault(String pubKey, String privKey)
  {
    m_publicKey = pubKey;
    m_privateKey = privKey;
  }

  public String getPublicKey() { return m_publicKey; }

  public String getPrivateKey() { return m_privateKey; }
}
