package com.brilavio.util.misc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

/**
 * This is a single shared instance holding one CryptoAPI provider context and one imported key
 * handle, in a key container named after the running executable.
 */
public class TestAuthenticator 
{
  private static TestAuthenticator m_instance = null;
  private static Object m_lock= new Object();
  private static int  m_nonce = 0;

  private int mhProvider = 0;
  private int mhKey = 0; 
  private int mSymmetricKey = 0;
  private String mName;

  /**
   * These map to the CryptoAPI functions of the same names. Handles travel as ints, and output
   * values come back through one-element arrays.
   */
  static native boolean CryptCreateHash(int hProv, int algId, int hKey, int dwFlags, int[] phHash);
  static native boolean CryptSignHash(int hHash, int dwKeySpec, String sDescription, int dwFlags, byte[] pbSignature, int[] pdwSigLen);
  static native boolean CryptGetProvParam(int hProv, int dwParam, byte[] pbData, int[] pdwDataLen, int dwFlags);
  static native boolean CryptAcquireContext(int[] phProv, String pszContainer, String pszProvider, int dwProvType, int dwFlags);
  static native boolean CryptDecrypt(int hKey, int hHash, boolean isFinal, int dwFlags, byte[] pbData, int[] pdwDataLen);
  static native boolean CryptDeriveKey(int hProv, int algId, int hBaseData, int dwFlags, int[] phKey);
  static native boolean CryptDestroyHash(int hHash);
  static native boolean CryptHashData(int hHash, byte[] pbData, int dwDataLen, int dwFlags);
  static native boolean CryptImportKey(int hProv, byte[] pbData, int dwDataLen, int hPubKey, int dwFlags, int[] phKey);
  static native boolean CryptDestroyKey(int hKey);
  static native boolean CryptVerifySignature(int hHash, byte[] pbSignature, int dwSigLen, int hPubKey, String sDescription, int dwFlags);
  static native boolean CryptEncrypt(int hKey, int hHash, boolean isFinal, int dwFlags, byte[] pbData, int[] pdwDataLen, int dwBufLen);
  static native boolean CryptExportKey(int hKey, int hExpKey, int dwBlobType, int dwFlags, byte[] pbData, int[] pdwDataLen);
  static native boolean CryptGenKey(int hProv, int algId, int dwFlags, int[] phKey);
  static native boolean CryptGetHashParam(int hHash, int dwParam, byte[] pbData, int[] pdwDataLen, int dwFlags);
  static native boolean CryptReleaseContext(int hProv, int dwFlags);

  /**
   * dispose() also clears the singleton, so the next getInstance() builds a fresh instance and
   * container.
   */
  public static void cleanUp() 
  {
      if (m_instance!=null)
      {
	  m_instance.dispose();
      }
  }
  // CREATESIGNATURE create a hash and compute and return its signature
  public synchronized String createSignature(String data) throws Exception 
  {
      String sSignature = null;
      // The hash is created before the try, so the finally destroys it on every path after
      // creation, including each throw below.
      int hHash = createHashObject();
      try
      {
          byte[] dataBytes = bytesFromString(data);
          if (!CryptHashData(hHash, dataBytes, dataBytes.length, 0)) 
          {
              throw new Exception("Could not compute crypto hash value (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
          }

          int[] sigLen = new int[1];
          // A first call with a null buffer only reports the signature size in sigLen. The second
          // call fills a buffer of that size.
          if (!CryptSignHash(hHash, 2, "", 0, null, sigLen)) 
          {
              throw new Exception("Could not compute crypto signature size (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
          }
          byte[] signature = new byte[sigLen[0]];
          if (!CryptSignHash(hHash, 2, null, 0, signature, sigLen)) 
          {
              throw new Exception("Could not compute crypto signature (0x" + Integer.toHexString(DllLib.getLastWin32Error()) + ")");
          }

          sSignature = HexToString.hexToString(signature);
      } 
      finally 
      {
          CryptDestroyHash(hHash);
      }

      return sSignature;
  }

  // CREATEHASHOBJECT create and return an empty MD5 hash object
  private int createHashObject() throws Exception {
    int[] hHash = new int[1];
    if (!CryptCreateHash(mhProvider, 32771, 0, 0, hHash)) {
      throw new Exception("Could not create crypto hash object (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }
    return hHash[0];
  }

  // EXPORTPRIVATEKEY exports and returns a string representation of the private key
  public String exportPrivateKey() throws Exception
  {
    return exportPrivateKey(mhKey);
  }

  public String exportPrivateKey(int key) throws Exception {
    // determine the size of the private key blob
    int[] pubKeyLen = new int[1];
    // Same two-call pattern: ask for the blob size, then export into a buffer of that size.
    if (!CryptExportKey(key, 0, 7, 0, null, pubKeyLen)) {
      throw new Exception("Could not determine private key length (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }
    // retrieve the actual private key blob
    byte[] pubKey = new byte[pubKeyLen[0]];
    if (!CryptExportKey(key, 0, 7, 0, pubKey, pubKeyLen)) {
      throw new Exception("Could not determine private key (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }

    return HexToString.hexToString(pubKey);
  }

  // FINALIZE release the CryptoAPI context
  public void finalize() {
    dispose();
  }

  private void dispose()
  {
    // The singleton is cleared under the same lock getInstance() uses when creating it.
    synchronized (m_lock) {
      m_instance = null;
    }
    // If hProvider is set then delete the key container
    if (mhProvider != 0)
    {
      int[] provider = new int[1];
      provider[0] = mhProvider;
      // delete the key container and forget the handles
      CryptAcquireContext(provider, mName, null, 1, 16);
      mhProvider = 0;
      mhKey = 0;
    }
  }
   
  // GETPUBLICKEY exports and returns a string representation of the public key using a particular crypto context.
  public synchronized String getPublicKey() throws Exception {
    // determine the size of the public key blob
    int[] pubKeyBlobLen = new int[1];
    if (!CryptExportKey(mhKey, 0, 6, 0, null, pubKeyBlobLen)) {
      throw new Exception("Could not access public key blob size (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }
    // retrieve the actual public key blob
    byte[] pubKeyBlobBuf = new byte[pubKeyBlobLen[0]];
    if (!CryptExportKey(mhKey, 0, 6, 0, pubKeyBlobBuf, pubKeyBlobLen)) {
      throw new Exception("Could not export public key blob (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }

    return HexToString.hexToString(pubKeyBlobBuf);
  }
    
    
  // GETPRIVATEKEY returns the MSCAPI RSA key pair used by this test client app
  public static String getPrivateKey() {
    // scramble reverses each group of four characters and is its own inverse. The stored text is
    // therefore the key blob's hex with each group reversed, which importKeyPair decodes.
    return scramble("2070000042000000352523142000000000100010c6b9b5f74ea7e99f48112055f6cb1194aef3e7cb1df5f09239f2bf357e0ad8d5315499a4e23e2c4d3c4459cf9a0af155743a4476459bf6918511174ed3571aad21b4199802466f1830e5458b53ba137fe2a07788641169736679bd2592242fb5c11f1bf3563ebd7188ea081d1539e0c9f1b76c8806a53d5ea5804babcd13aa6fa774936bc8c399ed88f2cc1e962b08be2a4f4d8e237e2a08a7723bbd5949a4570414f3cc85959104b6a7459e43603c4f5af5e33399c5b0a52bd0ac35138b086bca2734423b15aad12c46ee2fe11467aa58ddedeb872d99524b0c8352df750f7ee3128048308a73cd7004050219d8112c298925ecd850a1fe1041616a0835fe9fcfb8d33397501d31a560014d771344a1d8b615e8bdaca7948e6017b598ef324c");
  }


  private TestAuthenticator() throws Exception {
    // get identification of this client
    String id = getId();
    // The container name depends only on the executable's file name, so every run of the same
    // program uses the same container.
    mName = "BRILAVIO.COMPONENT." + id;

    // obtain a crypto context and import the key pair
    mhProvider = acquireContext(mName);

    // mhProvider must be set before this import, which uses it.
    importKeyPair(getPrivateKey());
  }
  private void importKeyPair(String keyPair) throws Exception {
    // import an asymmetric key pair into the crypto context
    byte[] keyBlob = HexToString.stringToHex(keyPair);

    int[] hKey = new int[1];
    // The result is kept in mhKey. importKeyBlob passes the same arguments but returns the handle
    // instead of storing it.
    if (CryptImportKey(mhProvider, keyBlob, keyBlob.length, 0, 1, hKey)) {
      mhKey = hKey[0];
    } else {
      throw new Exception("Problem importing crypto key from blob (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }

  }
  public int importKeyBlob(byte [] keyBlob) throws Exception {
    int newKey = 0;
    int[] hKey = new int[1];
    if (CryptImportKey(mhProvider,keyBlob, keyBlob.length, 0, 1, hKey)) {
      newKey = hKey[0];

    } else {
      throw new Exception("Problem importing crypto key from blob (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }
    return newKey;
  }
  /*
   * import a private rsa key
   */
  public int importPrivKeyBlob(byte [] keyBlob) throws Exception {
    int newKey = 0;
    int[] hKey = new int[1];
    // This differs from importKeyBlob only in the flags argument, 0 instead of 1.
    if (CryptImportKey(mhProvider,keyBlob, keyBlob.length, 0, 0, hKey)) {
      newKey = hKey[0];
    } else {
      throw new Exception("Problem importing crypto key from blob (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
    }
    return newKey;
  }

  public static TestAuthenticator getInstance() throws Exception 
  {
    // The second null test under m_lock keeps two racing threads from each building an instance.
    if (m_instance == null) 
    {
      synchronized (m_lock) 
      {
        if (m_instance ==null) 
        {
	  m_instance = new TestAuthenticator();
        }
      }
    }
    return m_instance;
  } 

  private String stringFromBytes(byte [] bytes) {
    String result = Text.bytesToString(bytes);
    return result;
  }

  private byte[] bytesFromString(String data) {
    byte[] dataBytes = Text.stringToBytes(data);
    return  dataBytes;
  }

  // ACQUIRECONTEXT acquires an MSCAPI context with respect to a provider and key container name
  // the container is named after this client app so the same name is used on each creation
  private int acquireContext(String contextName) throws Exception {
    int hProvider = 0;

    // try to create a new key container named after this instance
    int[] provider = new int[1];
    // Any failure of the create attempt, not only an existing container, falls through to the open
    // attempt. Only the open attempt's error code is reported.
    if (CryptAcquireContext(provider, contextName, null, 1, 8)) {
      hProvider = provider[0];
    } else {
      // creation failed, try again opening the existing container
      if (CryptAcquireContext(provider, contextName, null, 1, 0)) {
        hProvider = provider[0];
      } else {
        throw new Exception("Attempt to acquire crypto context failed (0x"+Integer.toHexString(DllLib.getLastWin32Error())+")");
      }
    }

    return hProvider;
  }

  // GETID obtains a semi-unique identity for this client app
  private String getId() {
    String id = "";
    int BUFSIZE = 1024;
    StringBuffer buf = new StringBuffer(BUFSIZE);
    // Module handle 0 asks for the path of the current process's executable. The buffer capacity
    // of 1024 bounds the copy.
    Kernel32.GetModuleFileName(0, buf, buf.capacity());
    id = buf.toString();
    // strip the identity to just the filename
    int lastSlash = id.lastIndexOf('\\');
    if (lastSlash != -1) {
      id = id.substring(lastSlash + 1);
    }
    // strip any extension from the filename
    int lastDot = id.lastIndexOf('.');
    if (lastDot != -1) {
      id = id.substring(0, lastDot);
    }

    return Text.convertUnsafe(id, '-');
  }

  // SCRAMBLE reverses each group of four characters; applying it twice restores the input
  public static String scramble(String str) {
    int len = str.length();
    StringBuffer buff = new StringBuffer(len);
    // For example, "abcdefghij" becomes "dcbahgfeij". The last len % 4 characters are copied
    // unchanged by the second loop.
    for (int i=0; i<len/4; i++) {
      buff.append(str.charAt(4*i+3));
      buff.append(str.charAt(4*i+2));
      buff.append(str.charAt(4*i+1));
      buff.append(str.charAt(4*i));
    }
    for (int i=len/4*4; i<len; i++) { buff.append(str.charAt(i)); }
    return buff.toString();
  }
}
