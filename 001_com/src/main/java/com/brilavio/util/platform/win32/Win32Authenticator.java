package com.brilavio.util.platform.win32;

import com.ms.dll.DllLib;
import com.brilavio.util.misc.CryptoConverter;
import com.brilavio.util.misc.CryptoConverterException;
import com.brilavio.util.misc.HexToString;
import com.brilavio.util.misc.Text;
import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.AuthenticatorRole;
import com.brilavio.util.platform.common.BaseAuthenticator;

import java.io.IOException;
import java.util.Vector;

/**
 * The Authenticator class represents a communications endpoint. This class implements the base authenticator by using a native CSP on the win32 platform
 */
public class Win32Authenticator extends BaseAuthenticator
{
	// The native CSP context handle;
	private int mhProvider = 0;
	// The native CSP key handle;
	private int mhKey = 0;
	// The native CSP key handle to be used in a symmetric session key.
	private int mSymmetricKey = 0;
	// True if the keys are to be generated in the Microsoft format.
	private boolean mMSFormat = true;
	// True if this provider supports multiple instances
	private boolean mSupportMultipleInstances = false;
	// The public key
	private String mPublicKey = null;
	public static final int CRYPT_MACHINE_KEYSET           = 0x00000020;


	//Native Methods
	native static boolean CryptReleaseContext(int hProv, int dwTypeFlags);

	/*
	 *    BOOL CryptImportKey (HCRYPTPROV hProv, CONST BYTE *pbData,
	 *		              DWORD dwDataLen, HCRYPTKEY hPubKey, DWORD dwFlags,
	 *	                    HCRYPTKEY *phKey)
	 *
	 *    This is a wrapper for the native CryptImportKey function.
	 */
	native static boolean CryptImportKey(int hProv, byte[] pbKeyDataBuf, int dwDataLen,
										  int hPubKey, int dwFlags, int[] phBlobKey);

    /*
     *    static public native BOOL CryptCreateHash (
     *       	HCRYPTPROV hProv,
     *       	ALG_ID Algid,
     *       	HCRYPTKEY hKey,
     *       	DWORD dwFlags,
     *       	HCRYPTKEY *phHash
     *		)
     *
	 *    This is a wrapper for the native CryptCreateHash function.
     */
 	native static boolean CryptCreateHash(int hProv, int Algid, int hKey,
										   int dwFlags, int[] hHash);

	/*
	 *    BOOL CryptSignHash (HCRYPTHASH hHash, DWORD dwKeySpec,
	 *		     LPCTSTR szDescription, DWORD dwFlags,
	 *		     BYTE *pbSignature, DWORD *pdwSigLen)
	 *
	 *    This is a wrapper for the native CryptSignHash function.
	 */
	native static boolean CryptSignHash(int hHash, int dwKeySpec, String description,
										 int dwFlags, byte[] pbBuffer, int[] pdwBufLen);

	/**
	 * This method is used to verify a cryptographic computed over a string.  The computation used to compute the hash value of
	 * a string must be the same computation used to generate the hash.
	 *
	 * @see BaseAuthenticator#verifyMAC(String, String)
	 *
	 * @param stringHMACed
	 *            The string that has been secured by this authenticator's MAC.
	 * @param MAC
	 *            The crypto hash over the <code>stringHMACed</code> that will be verified.
	 * @return True if the MAC verification succeeds, else False.
	 * @throws AuthenticatorException
	 */
	public synchronized boolean verifyMAC(String stringHMACed, String MAC)
			 throws AuthenticatorException
	{
		return verifyMAC(getPublicKey(), stringHMACed, MAC);
	}

	/*
	 *    BOOL CryptGetProvParam (HCRYPTPROV hProv, DWORD dwParam,
	 *		             BYTE *pbData, DWORD *pdwDataLen, DWORD dwFlags)
	 *
	 *    This is a wrapper for the native CryptGetProvParam function.
	 */
	native static boolean CryptGetProvParam(int hProv, int dwParam,
											byte[] pbData, int[] pdwDataLen,
											int dwFlags);
	
	/**
	 * This method is used to verify a cryptographic computed over a string.
	 * The computation used to compute the hash value of a string must be the
	 * same computation used to generate the hash.
	 * 
	 * @see BaseAuthenticator#verifyMAC(String, String)
	 * 
	 * @param pubKey
	 *            The public key that is prefixed to the hashed string.
	 * @param stringHMACed
	 *            The string that has been secured by the MAC.
	 * @param MAC
	 *            The MAC over the <code>stringHMACed</code> that will be
	 *            verified.
	 * @return True if the MAC verification succeeds, else False.
	 * @throws AuthenticatorException
	 */
	public synchronized boolean verifyMAC(String pubKey, String stringHMACed, String MAC)
			throws AuthenticatorException {
		String computedMAC = hash(pubKey + stringHMACed);
		if (!java.security.MessageDigest.isEqual(computedMAC.getBytes(), MAC.getBytes()))
			return false;
		else
			return true;
	}

	//    BOOL CryptAcquireContext(HCRYPTPROV * phProv, LPCTSTR szContainer,
	//                              LPCTSTR  szProvider, DWORD dwProvType, DWORD dwFlags)
	native static boolean CryptAcquireContext(int[] phProv, String szContainer,
											   String szProvider, int dwProvType, int dwFlags);

	/**
	 * This method is used to clean up all "old" key containers allocated to this machine.
	 * <code>Authenticator</code> key containers should follow a naming convention
	 * that allows this function to definitively determine a "stale" key.  In this example,
	 * operations are performed with the machine-level credentials because we cluster our stale
	 * keys with the host machine stamp (ex. pki.hardware-id) and stale key string.
	 * @param containerNamePrefix The string pattern to target for key deletion.
	 * @throws AuthenticatorException
	 */
	static public void cleanUpOldResources(String containerNamePrefix)
	throws AuthenticatorException {

	    // Internal variables
	    byte[] name = new byte[256];
	    int[] phProv = new int[1];
		int[] pdwDataLen = new int[1];
		int hProv;
		Vector keyNames = new Vector(20);
		int n = 0;

		// Clear routine variables
		hProv = 0;
		phProv[0] = 0;

	    try {
	    	/* Acquire a cryptographic provider context handle. */
	    	boolean bRet
	    		= CryptAcquireContext( phProv, //pointer to handle of a CSP
						null,  //key container name
						null,
						1,     //PROV_RSA_FULL
						0
						);
			if (!bRet)
			{
				bRet
					= CryptAcquireContext( phProv, //pointer to handle of a CSP
							null,  //key container name
							null,
							1,     //PROV_RSA_FULL
							8      //CRYPT_NEWKEYSET
							);
			}

			if (!bRet)
			{
				bRet	// machine-level credentials
					= CryptAcquireContext( phProv, //pointer to handle of a CSP
							null,  //key container name
							null,
							1,     //PROV_RSA_FULL
							CRYPT_MACHINE_KEYSET
							);
			}

			if (!bRet)
			{
				bRet	// machine-level credentials, new keyset
					= CryptAcquireContext( phProv, //pointer to handle of a CSP
					               null,  //key container name
					               null,
					               1,     //PROV_RSA_FULL
					               CRYPT_MACHINE_KEYSET|8  //CRYPT_NEWKEYSET
					               );
			}

			if (!bRet) {
				throw new AuthenticatorException("deleteOldKeyContainers: CryptAcquireContext with CRYPT_NEWKEYSET and CRYPT_MACHINE_KEYSET failed: 0x"+Integer.toHexString(DllLib.getLastWin32Error()));
			}

			hProv = phProv[0];

			pdwDataLen[0] = name.length;
			// PP_ENUMCONTAINERS (2), CRYPT_FIRST (1)
			bRet = CryptGetProvParam(hProv, 2, name, pdwDataLen, 1);

			while(bRet)
			{
				//convert from cstring to standard string
				String nameStr = Text.cStringToString(name);
				//Add this to vector which will hold a list of all keys in the system
				keyNames.addElement(nameStr);
				pdwDataLen[0] = name.length; //set back the size of the variable. Required according to MSDN docs
				bRet = CryptGetProvParam(hProv, 2, name, pdwDataLen, 0);
			}

			//Now, find names in the list that start with the same prefix and kill them
			for(n = 0;n<keyNames.size(); n++)
			{
				String keyName = (String) keyNames.elementAt(n);
				if(keyName.toLowerCase().startsWith(containerNamePrefix.toLowerCase()))
				{
					deleteKeyContainer(keyName);
				}
			}
		}
	
		finally {
			if (phProv[0]!=0) {
				CryptReleaseContext(phProv[0], 0);
			}
		}

	}

	/**
	 * This method is used to compute a cryptographic hash over a string. The
	 * computation used to compute the hash value of a string is referred to as
	 * a Message Authentication Code (MAC). The cryptographic primitive used to
	 * compute this code is a crypto HASH, such as MD5 or SHA-1. The same MAC
	 * algorithm function that is performed here is to be used by the
	 * verifyMAC() function.
	 * 
	 * @see BaseAuthenticator#computeMAC(String)
	 * 
	 * @param stringToHMAC
	 *            the string to secure via MAC.
	 * @return This string contains a representation of the cryptographic hash
	 *         over the input string. this representation contains hexadecimal
	 *         digits.
	 * @throws AuthenticatorException
	 */
	public synchronized String computeMAC(String stringToHMAC)
			throws AuthenticatorException {
		return computeMAC(getPublicKey(), stringToHMAC);
	}
	
	  /**
     * This should be called if this object is no longer being used. It
     * deletes the key container of this authenticator and clears its handles.
     */
    public void cleanUp()
    {
        this.dispose();
    }

	/**
	 * This method is used to compute a cryptographic hash over a string. The
	 * computation used to compute the hash value of a string is referred to as
	 * a Message Authentication Code (MAC). The cryptographic primitive used to
	 * compute this code is a crypto HASH, such as MD5 or SHA-1. The same MAC
	 * algorithm function that is performed here is to be used by the
	 * verifyMAC() function.
	 * 
	 * @see BaseAuthenticator#computeMAC(String)
	 * 
	 * @param pubKey
	 *            the public key that is prefixed to the hashed string.
	 * @param stringToHMAC
	 *            the string to secure via MAC.
	 * @return This string contains a representation of the cryptographic hash
	 *         over the input string. this representation contains hexadecimal
	 *         digits.
	 * @throws AuthenticatorException
	 */
	public synchronized String computeMAC(String pubKey, String stringToHMAC)
			throws AuthenticatorException {
		return hash(pubKey + stringToHMAC);
	}

	/**
	 * This method is used to compute a cryptographic signature over a string.
	 * This string could be a MAC over a message, or the message itself
	 * depending upon implementation. This string contains a representation of
	 * the cryptographic signature over the input string. This representation
	 * contains hexadecimal digits, each digit representing one byte of the
	 * native, cryptographic representation. The process of signing a string is
	 * to compute a digital signature as a function of private/public key pair.
	 * Since this involves some sort of block encryption, long strings may be
	 * more effectively signed with data encryption keys in an effort to improve
	 * performance.
	 * 
	 * @see BaseAuthenticator#createSignature(String)
	 * 
	 * @param stringToSign
	 *            the string to secure via digital signature.
	 * @return the signature as hexadecimal digits.
	 * @throws AuthenticatorException
	 */
	public synchronized String createSignature(String stringToSign)
			throws AuthenticatorException {

		String sSignature = null;

		int hHash = createHashObject();

		try {
			byte[] bData = bytesFromString(stringToSign);

			boolean lOK = CryptHashData(hHash, bData, bData.length, 0);

			if (!lOK) {
				throw new AuthenticatorException(
						"Could not compute crypto hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");
			}

			int pdwSigLen[] = new int[1];
			pdwSigLen[0] = 0;

			// AT_SIGNATURE (2)
			lOK = CryptSignHash(hHash, 2, "", 0, null,
					pdwSigLen);

			if (!lOK) {
				throw new AuthenticatorException(
						"Could not compute crypto signature size ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");
			}

			byte[] bSignature = new byte[pdwSigLen[0]];
			lOK = CryptSignHash(hHash, 2, null, 0,
					bSignature, pdwSigLen);

			if (!lOK) {
				StringBuffer sBuf = new StringBuffer();
				sBuf.append("Could not compute crypto signature ("
						+ "0x"
						+ Integer.toHexString(DllLib.getLastWin32Error()) + ")");
				sBuf.append("  mhProvider = " + mhProvider);
				sBuf.append("  mhKey = " + mhKey);
				sBuf.append("  mSymmetricKey = " + mSymmetricKey);

				sBuf.append("  mName = ");
				if (this.getName() != null)
					sBuf.append(this.getName());
				else
					sBuf.append(" null");

				throw new AuthenticatorException(sBuf.toString());
			}

			// microsoft gives you little-endian
			// need bigendian for sub-specs
			if (mMSFormat == false)
				bSignature = CryptoConverter.reverse(bSignature);

			sSignature = HexToString.hexToString(bSignature);
		} catch (java.lang.NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		} catch (CryptoConverterException cce) {
			throw new AuthenticatorException(cce.toString());
		} finally {
			CryptDestroyHash(hHash);
		}

		// Done
		return sSignature;

	}

	/*
	 * static public native BOOL CryptEncrypt ( HCRYPTKEY hKey, HCRYPTHASH hHash,
	 * BOOL Final, DWORD dwFlags, BYTE *pbData, DWORD *pdwDataLen, DWORD
	 * dwBufLen);
	 * 
	 * This is a wrapper for the native CryptEncrypt function.
	 */
	native static boolean CryptEncrypt(int hKey, int hHash, boolean Final, int dwFlags,
			byte[] pbData, int[] pdwDataLen, int dwBufLen);

	/**
	 * This method is used to encrypt the specified data with the symmetric
	 * session key of this authenticator.
	 *
	 * @param str The string data to encrypt.
	 * @return The encrypted data as hexadecimal digits.
	 * @exception AuthenticatorException
	 */
	public synchronized String encrypt(String str)
			throws AuthenticatorException {
		int iKey = getSymmetricKey();

		byte[] baData = bytesFromString(str);

		// first call just to find out required buffer len
		int[] iDataLen = new int[1];
		iDataLen[0] = baData.length;

		boolean lOK = CryptEncrypt(iKey, 0, true, 0, null, iDataLen, iDataLen[0]);

		if (lOK == false)
			throw new AuthenticatorException(
					"Could not compute encrypted data size ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");

		// second call to actually encrypt
		byte[] baEData = null;
		if (baData.length < iDataLen[0]) {
			baEData = new byte[iDataLen[0]];

			for (int i = 0; i < baData.length; i++)
				baEData[i] = baData[i];
		}
		else
			baEData = baData;

		iDataLen[0] = baData.length;
		lOK = CryptEncrypt(iKey, 0, true, 0, baEData, iDataLen, baEData.length);

		if (lOK == false)
			throw new AuthenticatorException("Could not encrypt data ("
					+ "0x" + Integer.toHexString(DllLib.getLastWin32Error())
					+ ")");

		// Done:

		String retVal = null;
		try {
			retVal = HexToString.hexToString(baEData);
		} catch (java.lang.NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		}

		return retVal;
	}

	/**
	 * imports a public key from a string PUBLIC_KEYBLOB contained in hex digits
	 */
	private void importPubKey(String pubKey) throws AuthenticatorException {

		int[] hKey = new int[1];
		byte[] importBlob = null;

		try {
			importBlob = HexToString.stringToHex(pubKey);
		} catch (Exception nfe) {
			throw new AuthenticatorException(nfe.toString());
		}

		if (mMSFormat == false)
			try {
				importBlob = CryptoConverter.pubKeyBERtoMS(importBlob);
			} catch (CryptoConverterException cce) {
				throw new AuthenticatorException(cce.toString());
			}

		// CRYPT_EXPORTABLE (1)
		if (CryptImportKey(mhProvider, importBlob, importBlob.length, 0,
				1, hKey)) {
			mhKey = hKey[0];
			mPublicKey = pubKey;
		} else
			throw new AuthenticatorException(
					"Problem importing crypto key from blob ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");
	}

	/**
	 * Returns the handle of the symmetric session key.
	 */
	private int getSymmetricKey() throws AuthenticatorException {
		return mSymmetricKey;
	}

	/*
	 * static public native BOOL CryptDecrypt ( HCRYPTKEY hKey, HCRYPTHASH hHash,
	 * BOOL Final, DWORD dwFlags, BYTE *pbData, DWORD *pdwDataLen);
	 * 
	 * This is a wrapper for the native CryptDecrypt function.
	 */
	native static boolean CryptDecrypt(int hKey, int hHash, boolean Final, int dwFlags,
			byte[] pbData, int[] pdwDataLen);

	/*
	 * static public native BOOL CryptDeriveKey ( HCRYPTPROV hProv, ALG_ID Algid,
	 * HCRYPTHASH hBaseData, DWORD dwFlags, HCRYPTKEY *phKey);
	 * 
	 * This is a wrapper for the native CryptDeriveKey function.
	 */
	native static boolean CryptDeriveKey(int hProv, int Algid, int hBaseData,
			int dwFlags, int[] phKey);

	/*
	 * static public native BOOL CryptDestroyHash ( HCRYPTHASH hHash);
	 * 
	 * This is a wrapper for the native CryptDestroyHash function.
	 */
	native static boolean CryptDestroyHash(int hHash);

	/**
	 * Create a native MD5 hash object.
	 */
	private int createHashObject() throws AuthenticatorException {

		int[] hHash = new int[1];

		// CALG_MD5 (0x8003)
		boolean lOK = CryptCreateHash(mhProvider, 32771, 0, 0, hHash);

		if (lOK == false)
			throw new AuthenticatorException(
					"Could not create crypto hash object ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");

		return hHash[0];
	}

	// static public native BOOL CryptHashData (HCRYPTHASH hHash,
	// BYTE *pbData,
	// DWORD dwDataLen,
	// DWORD dwFlags)

	native static boolean CryptHashData(int hHash, byte[] pbData, int dwDataLen,
			int dwFlags);

	// static public native BOOL CryptDestroyKey ( HCRYPTKEY hKey);

	// This is a wrapper for the native CryptDestroyKey function.
	native static boolean CryptDestroyKey(int hKey);

	/**
	 * return a character string that is unique, generated as a GUID.
	 * Falls back to "guid" if no GUID can be generated.
	 */
	private String getUid() {
		// encode the ID
		String retVal = "guid";

		try {
			retVal = Guid.generateGuid();
		} catch (IOException ioe) {

		}

		return retVal;
	}

	// Sets various parameters of a key or hash.

	native static boolean CryptSetKeyParam(int hKey,int dwParam,
			byte[] pbData, int dwFlags);

	/**
	 * This method is used by the constructor to get the next free container name 
	 * for key creation
	 */
	private String computeName(String name)
	{
		String s;
		if (mSupportMultipleInstances)
		{
			s = name + "." + this.getUid();
		}
		else
		{
			s = name;
		}
		return s;
	}

	/**
	 * This is a constructor for Win32Authenticator.
	 *
	 * @param role
	 *            The role this authenticator will play.
	 * @param supportMultipleInstances
	 *            The boolean that indicates if this authenticator supports
	 *            multiple instances.
	 * @param name
	 *            The name of this authenticator.
	 * @param microsoftFormat
	 *            true for the Microsoft key format, false for BER.
	 * @param keyBlob
	 *            The key blob to import as hexadecimal digits, or null.
	 */
	public Win32Authenticator(AuthenticatorRole role,
			boolean supportMultipleInstances, String name, boolean microsoftFormat, String keyBlob)
			throws AuthenticatorException {
		super(role, null);


		// Store supportMultipleInstances
		this.mSupportMultipleInstances = supportMultipleInstances;

		// Store microsoftFormat
		this.mMSFormat = microsoftFormat;

		// Find the correct accountName if multipleSessionsAllowed
		String accountName = computeName(name);

		this.setName( accountName );

		//delete existing key of the same name
		deleteKeyContainer(this.getName());

		// Acquire a handle to the appropriate provider
		this.mhProvider = acquireContext(this.getName());

		if (role == AuthenticatorRole.BRILAVIO) {
			//this is a Win32Authenticator acting as a Brilavio.


			//Here we set the keys either from the parameter keyBlob
			//or from the predefined private key blob
			if (keyBlob != null) {
				//use value passed
				importKeyPair(keyBlob);
				mSymmetricKey = this.createSymmetricKey(keyBlob);
			} else {
				importKeyPair(getPrivateKeyBlob());
				mSymmetricKey = this.createSymmetricKey(getPrivateKeyBlob());
			}
		} else if (role == AuthenticatorRole.SELF) {
			//this is a Win32Authenticator acting as itself.

			// if no keyBlob is passed
			//Setup the private keys using the system random number generator
			if (keyBlob == null) {
				generateRandomKeyPair();
			}
			else {
				importKeyPair(keyBlob);
			}

		} else if (role == AuthenticatorRole.OTHER) {
			//this is a Win32Authenticator acting as some other entity.

			// we will be using another machine's public key, an entity that we have registered with.
			this.importPubKey(keyBlob);

		} else {
			throw new AuthenticatorException(
					"Unsupported Authenticator role: "
					+ role.getClass().getName());
		}
	}

	/**
	 * delete the key specified by accountName
	 * @param accountName
	 * @throws AuthenticatorException
	 */
	private static void deleteKeyContainer(String accountName)
			throws AuthenticatorException
	{
		int[] phProv = new int[1];

		// First try user-level credential
		boolean bRet
			= CryptAcquireContext( phProv, //pointer to handle of a CSP
					accountName,  //key container name
					null,
					1,     //PROV_RSA_FULL
					16     //CRYPT_DELETEKEYSET
					);

		// if that fails, try machine-level credential
		if (!bRet) {
			bRet
				= CryptAcquireContext( phProv, //pointer to handle of a CSP
											accountName,  //key container name
										null,
										1,     //PROV_RSA_FULL
										CRYPT_MACHINE_KEYSET|16 );  //CRYPT_DELETEKEYSET

			// a missing keyset (NTE_BAD_KEYSET) is not an error here
			if (!bRet && DllLib.getLastWin32Error()!=0x80090016)
				throw new AuthenticatorException(
						"Failed to acquire crypto context when deleting old key containers: "
							+accountName
							+" Error Code: "
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ".");
		}

	}

	/**
	 * This function is used to convert an array of bytes to a string.
	 */
	private String stringFromBytes(byte[] baBytes) {
		String retVal = null;
		retVal = Text.bytesToString(baBytes);

		// Done:
		return retVal;
	}

	native static boolean CryptVerifySignature(int hHash, byte[] pbSigBlob, int dwSigLen,
			int hPubKey, String szDescription,
			int dwFlags);


	// static public native BOOL CryptExportKey (
	// HCRYPTKEY hKey,
	// HCRYPTKEY hExpKey,
	// DWORD dwBlobType,
	// DWORD dwFlags,
	// BYTE *pbData,
	// DWORD *pdwDataLen)
	//
	// This is a wrapper for the native CryptExportKey function.
	native static boolean CryptExportKey(int hKey, int hExpKey,
			int dwBlobType, int dwFlags, byte[] pbKeyDataBuf,
			int[] pdwDataLen);


	/**
	 * converts the string to an array of bytes
	 * @param str the string to convert
	 * @return the bytes of the string
	 */
	private byte[] bytesFromString(String str) {

		byte[] buffer = null;
		buffer = Text.stringToBytes(str);

		return buffer;
	}

	/**
	 * Try to acquire the key for this symbolic name.
	 * @param accountName
	 * @return A handle to the acquired context.
	 * @throws AuthenticatorException
	 */
	private int acquireContext(String accountName) throws AuthenticatorException
	{
		int hProvider = 0;
		boolean bRet = false;

		int[] phProv = new int[1];

		// first try a new user keyset.
		bRet
			= CryptAcquireContext( phProv, //pointer to handle of a CSP
											accountName,  //key container name
											null,
											1,     //PROV_RSA_FULL
											8      //CRYPT_NEWKEYSET
											);

		if (bRet) {
			hProvider = phProv[0];
			return hProvider;
		}

		// second try an existing user keyset.
		bRet
			= CryptAcquireContext( phProv, //pointer to handle of a CSP
											accountName,  //key container name
											null,
											1,     //PROV_RSA_FULL
											0
											);
		if (bRet) {
			hProvider = phProv[0];
			return hProvider;
		}

		// third try a new machine keyset.
		bRet = CryptAcquireContext(phProv, accountName, null,
				1, 8 | CRYPT_MACHINE_KEYSET);

		if (bRet) {
			hProvider = phProv[0];
			return hProvider;
		}
		else {

			// fourth try an existing machine keyset.
			bRet = CryptAcquireContext(phProv, accountName, null,
					1,
					CRYPT_MACHINE_KEYSET);

			if (!bRet)
				throw new AuthenticatorException(
						"Attempt to acquire crypto context failed ("
								+ "0x"
								+ Integer
										.toHexString(DllLib
												.getLastWin32Error())
								+ ")");
			else
				hProvider = phProv[0];
		}

		return hProvider;
	}


	public static String getComponentId() {
		final int BUFSIZE = 1024;
		StringBuffer buf = new StringBuffer( BUFSIZE );

		String id = buf.toString();

		// find the path's filename
		int lastSlash = id.lastIndexOf( '\\' );
		if( lastSlash != -1 )
			id = id.substring( lastSlash + 1 );

		// remove the file's suffix
		int lastDot = id.lastIndexOf( '.' );
		if( lastDot != -1 )
			id = id.substring( 0, lastDot );

		// convert unsafe characters
		id = Text.convertUnsafe(id, '-');

		return id;
	}

	/**
	 * If this instance of the Win32Authenticator was instantiated with a
	 * null-valued private key, this method is used to generate a keypair
	 */
	private void generateRandomKeyPair() throws AuthenticatorException
	{
		int[] phKey = new int[1];

		// Clear the cached public key
		mPublicKey = null;

		// AT_SIGNATURE (2), CRYPT_EXPORTABLE (1)
		boolean lOK = CryptGenKey(mhProvider,2,1,phKey);

		if (lOK)
			mhKey = phKey[0];
		else
			throw new AuthenticatorException(
					"Problem generating crypto key (" + "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");

	}

	public void finalize() {
	}

	/**
	 * This should be called if this object is no longer being used. It
	 * deletes the key container of this authenticator and clears its handles.
	 */
	    protected void dispose() {
        if (mhProvider != 0) {
            int[] phProv;
            boolean lOK;

            phProv = new int[1];
            phProv[0] = mhProvider;

            // CRYPT_DELETEKEYSET (16)
            lOK = CryptAcquireContext(phProv, this.getName(), null,
                    1, 16);

            if (!lOK) {
                lOK = CryptAcquireContext(phProv, this.getName(), null,
                        1, CRYPT_MACHINE_KEYSET | 16);
            }

            mhProvider = 0;
            mhKey = 0;
        }
    }

	/*
	 * hash
	 *
	 *	private String hash( String bDataToHash)
	 *
	 *        This is a helper method used to hash a string with the MD5 hash
	 *        algorithm.
	**/
	private String hash( String sDataToHash )
	throws AuthenticatorException
	{
		int hHash = createHashObject();

		String sHashValue = "";

		try {
			byte[] bData = bytesFromString( sDataToHash );

			boolean lOK = CryptHashData( hHash, bData, bData.length, 0 );

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not compute crypto hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");

			// Determine length of the hash value:
			int[] iHashValueLenSz = new int[1];
			iHashValueLenSz[0] = 4;

			byte[] bHashValueLen = new byte[iHashValueLenSz[0]];

			// HP_HASHSIZE (4)
			lOK = CryptGetHashParam(hHash, 4, bHashValueLen,
					iHashValueLenSz, 0);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not access crypto hash value size ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");

			// Perform hash and get hash value with pre-determined length:

			int[] iHashValueLen = new int[1];
			iHashValueLen[0] = bHashValueLen[0];

			byte[] bHashValue = new byte[iHashValueLen[0]];

			// HP_HASHVAL (2)
			lOK = CryptGetHashParam(hHash, 2, bHashValue,
					iHashValueLen, 0);

			if (lOK == false) {
				throw new AuthenticatorException(
						"Could not access crypto hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");
			}

			try {
				sHashValue = HexToString.hexToString(bHashValue);
			} catch (java.lang.NumberFormatException nfe) {
				throw new AuthenticatorException(nfe.toString());
			}

		} finally {
			CryptDestroyHash(hHash);
		}

		// Done:
		return sHashValue;

	}

	native static boolean CryptGetHashParam(int hHash, int dwParam, byte[] pbData,
			int[] pdwDataLen, int dwFlags);

	native static boolean CryptGenKey(int hProv, int Algid, int dwFlags, int[] phKey);

		/**
		 * Return the public key of this Authenticator.
		 * @return the public key from this object
		 * @throws AuthenticatorException if the public keyBlob cannot be computed.
		 */
	public synchronized String getPublicKey() throws AuthenticatorException {

		if (mPublicKey == null) {

			// Determine length of the public key blob:
			int[] pbPubKeyBlobLen = new int[1];

			// PUBLICKEYBLOB (6)
			boolean lOK = CryptExportKey(mhKey, 0, 6,
					0, null, pbPubKeyBlobLen);

			if (lOK == false) {
				throw new AuthenticatorException(
						"Could not access public key blob size ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");
			}

			// Retrieve public key blob:

			byte[] pbPubKeyBlobBuf = new byte[pbPubKeyBlobLen[0]];

			lOK = CryptExportKey(mhKey, 0, 6,
					0, pbPubKeyBlobBuf, pbPubKeyBlobLen);

			if (lOK == false) {
				throw new AuthenticatorException(
						"Could not export public key blob ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");
			}

			// Done:

			try {
				// microsoft gives you microsoft prime number blob

				if (mMSFormat == false) // need BER
					pbPubKeyBlobBuf = CryptoConverter
							.pubKeyMStoBER(pbPubKeyBlobBuf);

			} catch (CryptoConverterException cce) {
				throw new AuthenticatorException(cce.toString());
			}

			try {
				mPublicKey = HexToString.hexToString(pbPubKeyBlobBuf);
			} catch (java.lang.NumberFormatException nfe) {
				throw new AuthenticatorException(nfe.toString());
			}

		}

		return mPublicKey;


	}

	/**
	 * Returns the exported key pair blob as hexadecimal digits.
	 */
	public synchronized String getPrivateKey()
			throws AuthenticatorException {
		// Determine length of the key pair blob:

		int[] pbKeyPrBlobLen = new int[1];

		// PRIVATEKEYBLOB (7)
		boolean lOK = CryptExportKey(mhKey, 0, 7, 0, null,
				pbKeyPrBlobLen);

		if (lOK == false) {
			throw new AuthenticatorException(
					"Could not access key pair blob size ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");
		}

		// Retrieve key pair blob:

		byte[] pbKeyPrBlobBuf = new byte[pbKeyPrBlobLen[0]];

		lOK = CryptExportKey(mhKey, 0, 7, 0,
				pbKeyPrBlobBuf, pbKeyPrBlobLen);

		if (lOK == false) {
			throw new AuthenticatorException(
					"Could not export key pair blob ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");
		}

		// Done:

		String RetVal = null;
		try {
			RetVal = HexToString.hexToString(pbKeyPrBlobBuf);
		} catch (java.lang.NumberFormatException nfe) {
			throw new AuthenticatorException(nfe.toString());
		}

		return RetVal;
	}

	/**
	 * creates an RC2 symmetric key derived from the MD5 hash of the given key data.
	 * @param privateKeyData the key data, or null to use the private key blob
	 * @return the handle of the derived key
	 * @throws AuthenticatorException
	 */
	private int createSymmetricKey(String privateKeyData) throws AuthenticatorException {

		int[] symKey = new int[1];

		int hHash = createHashObject();

		try {
			byte[] bData;

			if (privateKeyData == null) {

				bData = bytesFromString(this.getPrivateKeyBlob());
			}
			else {
				bData = bytesFromString( privateKeyData );
			}

			boolean lOK = CryptHashData( hHash, bData, bData.length, 0);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not compute crypto hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");

			// CALG_RC2 (0x6602)
			lOK = CryptDeriveKey(mhProvider, 26114,
					hHash, 0, symKey);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not derive key from hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");

			byte[] bSalt = new byte[11];
			byte[] bIV = new byte[8];

			// KP_SALT (2)
			lOK = CryptSetKeyParam(symKey[0], 2, bSalt, 0);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not set salt (" + "0x"
								+ Integer.toHexString(DllLib.getLastWin32Error())
								+ ")");

			// KP_IV (1)
			lOK = CryptSetKeyParam( symKey[0], 1, bIV, 0);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not set IV (" + "0x"
								+ Integer.toHexString(DllLib.getLastWin32Error())
								+ ")");

		} finally {
			CryptDestroyHash(hHash);
		}

		return symKey[0];
	}


	// imports a keyblob either public or private for subsequent operations
	private void importKeyPair(String keyBlob)
			throws AuthenticatorException
	{

		// Clear the cached public key
		mPublicKey = null;

		byte [] importBlob = null;

		try {
			importBlob = HexToString.stringToHex(keyBlob);
		} catch (Exception nfe) {
			throw new AuthenticatorException(nfe.toString());
		}

		int[] hKey = new int[1];
		// CRYPT_EXPORTABLE (1)
		boolean lOK
			= CryptImportKey(mhProvider,importBlob,importBlob.length,0,1,hKey);

		if (lOK)
			mhKey = hKey[0];
		else
			throw new AuthenticatorException(
					"Problem importing crypto key from blob ("
							+ "0x"
							+ Integer.toHexString(DllLib.getLastWin32Error())
							+ ")");
	}


	/**
	 * This method is used to verify a cryptographic signature over a string.
	 * <p>
	 * The digital signature is associated with the sender authenticator whose
	 * public key this authenticator will be using to verify the signature.  This signature
	 * is to be compared to digest computed over the MAC of an expected message packet data.
	 *
	 * @see BaseAuthenticator#verifySignature(String, String)
	 *
	 * @param MAC
	 *            The MAC of the expected signed data.
	 * @param sSignature
	 *            The digital signature over the MAC as hexadecimal digits.
	 * @return True if the signature is verified, else False.
	 * @throws AuthenticatorException
	 */
	public synchronized boolean verifySignature(String MAC, String sSignature)
			throws AuthenticatorException {

		boolean lAnswer = false;

		// Create Hash Object and get Handle:

		int hHash = createHashObject();

		try {
			byte[] bData = bytesFromString(MAC);

			boolean lOK = CryptHashData(hHash, bData, bData.length, 0);

			if (lOK == false)
				throw new AuthenticatorException(
						"Could not compute crypto hash value ("
								+ "0x"
								+ Integer.toHexString(DllLib
										.getLastWin32Error()) + ")");

			byte[] baSignature;
			try {
				baSignature = HexToString.stringToHex(sSignature);

				if (mMSFormat == false)
					baSignature = CryptoConverter.reverse(baSignature);
			} catch (CryptoConverterException cce) {
				throw new AuthenticatorException(cce.toString());
			} catch (java.lang.NumberFormatException nfe) {
				throw new AuthenticatorException(nfe.toString());
			}

			lOK = CryptVerifySignature(hHash, baSignature, baSignature.length,
					mhKey, null, 0);

			if (lOK)
				lAnswer = true;
			else {
				int lastError = DllLib.getLastWin32Error();

				if (lastError != 0x80090006) // NTE_BAD_SIGNATURE
					throw new AuthenticatorException(
							"Error during crypto signature verification ("
									+ "0x"
									+ Integer.toHexString(lastError) + ").");
				else
					lAnswer = false; // check failed.
			}
		} finally {
			CryptDestroyHash(hHash);
		}

		// Done:
		return lAnswer;
	}

	/**
	 * This method is used to decrypt the supplied data <br>
	 *
	 * @see BaseAuthenticator#decrypt(String)
	 *
	 * @param str
	 *            the hexadecimal data to decrypt using the symmetric session key.
	 * @return The decrypted string.
	 * @exception AuthenticatorException
	 *
	 */
	public synchronized String decrypt(String str)
			throws AuthenticatorException {
		byte[] baData = null;

		try {
			baData = HexToString.stringToHex(str);
		} catch (Exception nfe) {
			throw new AuthenticatorException(nfe.toString());
		}

		int iKey = getSymmetricKey();

		int[] iDataLen = new int[1];
		iDataLen[0] = baData.length;

		boolean lOK = CryptDecrypt(iKey, 0, true, 0, baData, iDataLen);

		if (lOK == false)
			throw new AuthenticatorException("Could not decrypt data ("
					+ "0x" + Integer.toHexString(DllLib.getLastWin32Error())
					+ ")");

		byte[] baClearData = new byte[iDataLen[0]];
		// trim baData to right size:
		for (int i = 0; i < iDataLen[0]; i++)
			baClearData[i] = baData[i];

		// Done:

		String RetVal = stringFromBytes(baClearData);

		return RetVal;
	}

}
