package com.brilavio.util.platform.win32;

import com.ms.wfc.app.Registry;
import com.ms.wfc.app.RegistryKey;

/**
 * Uses the same user-then-machine lookup as RegSettings but has no defaults. getStringValue
 * returns null when the key or the value is absent.
 */
public class RegSettingsComAdapters {

    /** 
     * Name of the install path value
     */
    public static final String	PATH		= "Path";       //String. 

    /**
     * The path to the COMAdapters registry key
     */
    private static final String fRegKeyStr = "SOFTWARE\\Brilavio\\COMAdapters";


    //The Registry Key for  "SOFTWARE\\Brilavio\\ComAdapters"
    private RegistryKey mKey;
    
    //Singleton instance 
    private static RegSettingsComAdapters mSingleton = null;
	
  
    private RegSettingsComAdapters() {
        mKey = Registry.CURRENT_USER.getSubKey(fRegKeyStr);
        if (mKey == null) {
            mKey = Registry.LOCAL_MACHINE.getSubKey(fRegKeyStr);  
        }
    }

    /**
     * @param valueName
     * 
     * @return String
     */
    public String getStringValue(String valueName) {
        
        String val = null;
        if (mKey != null)
        {
            val = (String)mKey.getValue(valueName);
        }
        return val;
    }
	
    /**
     * @return RegSettingsComAdapters
     */
    public static RegSettingsComAdapters getInstance() {
        // The key is chosen once, on the first call, and is then reused for the life of the class.
        if (mSingleton == null) {
            mSingleton = new RegSettingsComAdapters();
        }
        return mSingleton;
    }
	
}
