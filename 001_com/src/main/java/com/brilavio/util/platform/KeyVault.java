/*
 * Holds a public key string and a private key string that are set at construction and read through
 * getters; createKeyVault builds one from two fixed strings.
 */
package com.brilavio.util.platform;

public class KeyVault 
{
  protected String m_publicKey = null;
  protected String m_privateKey = null;

  public static KeyVault createKeyVault()
  {
    return new KeyVault("Hello", "World");
  }

  public KeyVault(String pubKey, String privKey)
  {
    m_publicKey = pubKey;
    m_privateKey = privKey;
  }

  public String getPublicKey() { return m_publicKey; }

  public String getPrivateKey() { return m_privateKey; }
}
