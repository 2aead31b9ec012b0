package com.brilavio.util.platform;

import com.brilavio.util.platform.common.AuthenticatorException;
import com.brilavio.util.platform.common.AuthenticatorRole;
import com.brilavio.util.platform.common.BaseAuthenticator;
import com.brilavio.util.platform.common.OtherAuthenticator;
import com.brilavio.util.platform.common.SelfAuthenticator;
import com.brilavio.util.platform.common.BrilavioAuthenticator;
import com.brilavio.util.platform.win32.Win32Authenticator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Static-only factory that builds authenticators and optionally caches them by crypto provider.
 * The provider choice and the caches are process-wide state.
 */
public class AuthenticatorFactory {
	
    static public final int MS_CRYPTO_PROVIDER = 0;   
    static public final int RSA_CRYPTO_PROVIDER = 1; 
    static public final int JCE_CRYPTO_PROVIDER = 2; 
    static public final int DEFAULT_CRYPTO_PROVIDER = JCE_CRYPTO_PROVIDER;
    
	static public final String CRYPTO_PREFIX = "CCOW";

    /**
     * Passed only to the MS provider's authenticator. The RSA and JCE ones never receive it.
     */
    static private boolean mSupportMultipleInstances = false;
    static private int mCryptoProvider;
    static private String mBaseName;
    static private boolean mUseSingletonBrilavio;
	static private boolean mUseSingletonSelf;
	
	static private Hashtable mBrilavioInstances;
	static private Hashtable mSelfInstances;
	
    static {
        mCryptoProvider = JCE_CRYPTO_PROVIDER;
        
        // Detection order: a Microsoft VM selects MS. Otherwise RSA is used if its JSAFE class
        // loads, and JCE is the fallback.
        if (System.getProperty("java.vendor").startsWith("Microsoft")) {
            mCryptoProvider = MS_CRYPTO_PROVIDER;
        }
        else {
            try {
                // Check to see if we have the RSA classes.
                Class.forName("com.rsa.jsafe.JSAFE_PublicKey");
                mCryptoProvider = RSA_CRYPTO_PROVIDER;
            }
            catch (ClassNotFoundException ex) {
                mCryptoProvider = JCE_CRYPTO_PROVIDER;
            }
        }
        
        // The base name is fixed here from the provider detected at load time. A later
        // setCryptoProvider does not change it.
        if (mCryptoProvider == MS_CRYPTO_PROVIDER) {
            mBaseName = Win32Authenticator.getComponentId();
        }
        else {
            mBaseName = "CM";
        }
        
		mUseSingletonBrilavio = true;
		mUseSingletonSelf = true;
		
		mBrilavioInstances = new Hashtable();
		mSelfInstances = new Hashtable();
    }
    
    /**
     * Gets the current CryptoProvider.
     * @return
     */
    static public int getCryptoProvider() {
    	return mCryptoProvider;
    }
    
    /**
     * Sets the CryptoProvider.  This can clobber the default, especially on Microsoft where the COM CryptoProvider is the default.
     * It can also be used if more than one is on the system (JCE and RSA).
     * @param cryptoProvider
     */
    static public void setCryptoProvider(int cryptoProvider) {
        // Any other value is silently ignored and the current provider stays.
        if (cryptoProvider == MS_CRYPTO_PROVIDER ||
            cryptoProvider == RSA_CRYPTO_PROVIDER ||
            cryptoProvider == JCE_CRYPTO_PROVIDER) {
            
            mCryptoProvider = cryptoProvider;
        }
    }
    
    /**
     * Prevent construction.
     */
    private AuthenticatorFactory() {
    }
    
    /**
     * Returns true if multiple instances are supported.
     */
    static public boolean isSupportMultipleInstances() {
        return mSupportMultipleInstances;
    }

    /**
     * Set whether the CryptoProviders support multiple instances.
     */
    static public void setSupportMultipleInstances(boolean supportMultiple) {
        mSupportMultipleInstances = supportMultiple;
    }
    
    /**
     * Returns the base name.
     */
    static public String getBaseName() {
        return mBaseName;
    }

    /**
     * Sets the base name.
     */
    static private void setBaseName(String baseName) {
        mBaseName = baseName;
    }
    
    static public boolean isUseSingletonBrilavio() {
		return mUseSingletonBrilavio;
	}
	
	static public void setUseSingletonBrilavio(boolean useSingleton) {
		mUseSingletonBrilavio = useSingleton;
	}
	
	static public boolean isUseSingletonSelf() {
		return mUseSingletonSelf;
	}
	
	static public void setUseSingletonSelf(boolean useSingleton) {
		mUseSingletonSelf = useSingleton;
	}
	
    static public BrilavioAuthenticator getBrilavio() throws AuthenticatorException {
    	return getBrilavio(mCryptoProvider);
    }
    
    static public BrilavioAuthenticator getBrilavio(int cryptoProvider) throws AuthenticatorException {
    	return getBrilavio(cryptoProvider, null);
    }
    
    static public BrilavioAuthenticator getBrilavio(int cryptoProvider, String keyPair) throws AuthenticatorException {
		BrilavioAuthenticator result = null;
		String technology = "CRYPTO32";
		// The cache key joins the provider prefix, the full name and the key pair. A null keyPair
		// appends as "null", e.g. "JCE:BRILAVIO.CM.CRYPTO32:null".
		String fullName = new StringBuffer("BRILAVIO.").append(mBaseName).append(".").append(technology).toString();
		
		if (!isUseSingletonBrilavio()) {
			result = newAuthenticator(cryptoProvider, AuthenticatorRole.BRILAVIO, fullName, technology, keyPair);
		}
		else {
			// Lookup and insert share one lock, so two threads cannot both create and store an
			// instance for the same key.
			synchronized (mBrilavioInstances) {
				String key = new StringBuffer(getCryptoPrefix(cryptoProvider)).append(":").append(fullName).append(":").append(keyPair).toString();
				
				result = (BrilavioAuthenticator) mBrilavioInstances.get(key);
	    		if (result == null) {
	    			result = newAuthenticator(cryptoProvider, AuthenticatorRole.BRILAVIO, fullName, technology, keyPair);
	    			mBrilavioInstances.put(key, result);
	    		}
			}
		}
		
		return result;
    }
	
    static public SelfAuthenticator getSelf(String baseName, Properties bindingProperties) throws AuthenticatorException {
        return getSelf(baseName, bindingProperties, null);
    }
    
    static public SelfAuthenticator getSelf(String baseName, Properties bindingProperties, String keyPair) throws AuthenticatorException {
        SelfAuthenticator result = null;
        // A missing Technology throws AuthenticatorException. A null bindingProperties throws
        // NullPointerException.
        String technology = bindingProperties.getProperty("Technology");
        
		if (technology == null) {
			throw new AuthenticatorException("No value for Binding Property Technology");
		}
		
		String fullName = new StringBuffer("CCOW.").append(baseName).append(".SELF.").append(technology).toString();

		if (!isUseSingletonSelf()) {
			result = newAuthenticator(mCryptoProvider, AuthenticatorRole.SELF, fullName, technology, keyPair);
		}
		else {
			synchronized (mSelfInstances) {
				// The key pair is not part of the cache key for SelfAuthenticators.
				String key = new StringBuffer(getCryptoPrefix(mCryptoProvider)).append(":").append(fullName).toString();

				// With singletons on, a later call with a different keyPair gets the first cached
				// instance until cleanUpAll or cleanUpOldAuthenticatorResources evicts it.
				result = (SelfAuthenticator) mSelfInstances.get(key);
				if (result == null) {
					result = newAuthenticator(mCryptoProvider, AuthenticatorRole.SELF, fullName, technology, keyPair);
					mSelfInstances.put(key, result);
	    		}
			}
		}
		
		return result;
    }
    
    /**
     * Never cached: every call builds a new instance, which the caller releases through
     * cleanUp(OtherAuthenticator).
     */
    static public OtherAuthenticator getOther(String baseName, String name, Properties bindingProperties, String pubKey) throws AuthenticatorException {
        String technology = bindingProperties.getProperty("Technology");
		String fullName = new StringBuffer("CCOW.").append(baseName).append(".").append(name).toString();
		
		if (technology == null) {
			throw new AuthenticatorException("No value for Binding Property Technology");
		}
		
		return (OtherAuthenticator) newAuthenticator(mCryptoProvider, AuthenticatorRole.OTHER, fullName, technology, pubKey);
    }
	
	static private BaseAuthenticator newAuthenticator(int cryptoProvider, AuthenticatorRole role, String fullName, String technology, String keyValue) throws AuthenticatorException {
		// Only Technology "CRYPTO32", in any letter case, selects the MS key format. "WEB" and
		// every other value do not.
		boolean msFormat = technology.equalsIgnoreCase("CRYPTO32");
        BaseAuthenticator result = null;

        switch (cryptoProvider) {
            case MS_CRYPTO_PROVIDER:
                result = new Win32Authenticator(role, mSupportMultipleInstances, fullName, msFormat, keyValue);
                break;
            case RSA_CRYPTO_PROVIDER:
                result = new JAuthenticator(role, fullName, msFormat, keyValue);
                break;
            case JCE_CRYPTO_PROVIDER:
                result = new JCEAuthenticator(role, fullName, msFormat, keyValue);
                break;
            default:
                throw new AuthenticatorException(new StringBuffer("Unknown CryptoProvider type: ").append(cryptoProvider).toString());
        }
        
		return result;
    }
    
    ////////////////////////////////////////////////////////////////
    // PersistKey Management
    ////////////////////////////////////////////////////////////////
    
    /**
     * Cleans up this BrilavioAuthenticator. If BrilavioAuthenticator's are used singleton-ly,
     * this method does nothing.
     * @param auth
     */
    static public void cleanUp(BrilavioAuthenticator auth) {
    	// Cached singletons are shared, so they are left alone here. They are released only by
    	// cleanUpAll or cleanUpOldAuthenticatorResources.
    	if (!isUseSingletonBrilavio()) {
	    	BaseAuthenticator bAuth = (BaseAuthenticator)auth;
	    	bAuth.cleanUp();
    	}
    }

    /**
     * Cleans up this SelfAuthenticator. If SelfAuthenticator's are used singleton-ly,
     * this method does nothing.
     * @param auth
     */
    static public void cleanUp(SelfAuthenticator auth) {
		// Same rule as the Brilavio overload: a cached instance stays alive for its other holders.
		if (!isUseSingletonSelf()) {
	        BaseAuthenticator bAuth = (BaseAuthenticator)auth;
	        bAuth.cleanUp();
		}
    }
	
	/**
	 * Cleans up this OtherAuthenticator.
	 * @param auth
	 */
	static public void cleanUp(OtherAuthenticator auth) {
		BaseAuthenticator bAuth = (BaseAuthenticator)auth;
		bAuth.cleanUp();
	}
	
    /**
     * Releases all the authenticators held by the AuthenticatorFactory.
     */
    static public void cleanUpAll() {

		// Each instance is cleaned before the table is cleared, so nothing cached is dropped
		// without being released.
		synchronized (mBrilavioInstances) {
			// Free up all the BrilavioAuthenticators held by the AuthenticatorFactory.
			for (Enumeration e=mBrilavioInstances.elements(); e.hasMoreElements();) {
				BaseAuthenticator auth = (BaseAuthenticator)e.nextElement();
				auth.cleanUp();
			}
			
			mBrilavioInstances.clear();
		}
		
		synchronized (mSelfInstances) {
			// Now free up all the SelfAuthenticators held by the AuthenticatorFactory.
			for (Enumeration e=mSelfInstances.elements(); e.hasMoreElements();) {
				BaseAuthenticator auth = (BaseAuthenticator)e.nextElement();
				auth.cleanUp();
			}
			
			mSelfInstances.clear();
		}
    }

	/**
	 * Cleans up old resources, based on the current CryptoProvider.
     * @param prefix
     */
    static public void cleanUpOldAuthenticatorResources(String prefix) throws AuthenticatorException {
        cleanUpOldAuthenticatorResources(prefix, mCryptoProvider);
    }

	/**
	 * Cleans up old resources, based on the given CryptoProvider.
     * @param baseName
     * @param cryptoProvider
     */
	static public void cleanUpOldAuthenticatorResources(String baseName, int cryptoProvider) throws AuthenticatorException {
		// Releases cached resources held by the given CryptoProvider for the given prefix.
		
		String prefix = new StringBuffer(getCryptoPrefix(cryptoProvider)).append(":").toString();
		// Example: provider JCE with baseName "Test" gives "JCE:BRILAVIO.Test" and
		// "JCE:CCOW.Test". Matching is by prefix, so a base name "TestX" is covered too.
		String brilavioPrefix = new StringBuffer(prefix).append("BRILAVIO.").append(baseName).toString();
		String selfPrefix = new StringBuffer(prefix).append("CCOW.").append(baseName).toString();
		
		// First, remove these items from the cache
		cleanUpWithPrefix(mBrilavioInstances, brilavioPrefix);
		// Cached instances are released first, then the provider's worker-level leftovers. For an
		// unknown provider no stored key starts with ":", and the switch does nothing.
		cleanUpWithPrefix(mSelfInstances, selfPrefix);
		
		// Then, clean up any resources left behind in the worker classes.
        switch(cryptoProvider) {
            case MS_CRYPTO_PROVIDER:
                Win32Authenticator.cleanUpOldResources(baseName);
                break;
            case RSA_CRYPTO_PROVIDER:
                JAuthenticator.cleanUpOldResources(baseName);
                break;
            case JCE_CRYPTO_PROVIDER:
                JCEAuthenticator.cleanUpOldResources(baseName);
                break;
        }
	}

	static private void cleanUpWithPrefix(Hashtable table, String prefix) {
		Enumeration e = table.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix)) {
				BaseAuthenticator auth = (BaseAuthenticator) table.get(key);
				auth.cleanUp();
				table.remove(key);
			}
		}
	}
	
	static public String getCryptoPrefix(int cryptoProvider) {
	    // An unknown provider yields the empty string.
	    String prefix = "";
		
	    switch(cryptoProvider) {
		    case MS_CRYPTO_PROVIDER:
		        prefix = "MS";
		        break;
		    case RSA_CRYPTO_PROVIDER:
		        prefix = "RSA";
		        break;
		    case JCE_CRYPTO_PROVIDER:
		        prefix = "JCE";
		        break;
	    }
		
	    return prefix;
	}
            
    /**
     * Converts the specified Java.util.Properties to two arrays of strings as follows:
     * array[0] -- the property names
     * array[1] -- the property values
     */
    static public String[][] asNameValueArrays(Properties props) {
        String result[][] = new String[2][];
        
        // Both arrays have the same length, and index i pairs a name with its value. The order
        // follows the table's enumeration, not insertion. Only the table's own entries count, not
        // its defaults. A non-String key throws ClassCastException.
        int    size = props.size();
        result[0] = new String[size];
        result[1] = new String[size];
        
        int    key_i=0;
        Enumeration enumeration = props.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String value = (String) props.getProperty(key);
            result[0][key_i]=key;
            result[1][key_i]=value;
            key_i++;
        }
        
        return result;
    }
    
    /**
     * Converts the two arrays of names and values into a Properties. Names are in names[i] and values in values[i]
     * @param names
     * @param values
     */
    static public Properties asProperties(String names[], String values[]) {
        Properties props = new Properties();
        int length = names.length;

        // Mismatched lengths return null rather than throwing. A duplicate name keeps its last
        // value, and a null name or value throws NullPointerException.
        if (length != values.length) {
            return null;
        }

        for (int i=0; i < length; i++) {
            props.put(names[i],values[i]);
        }

        return props;
    }
}
