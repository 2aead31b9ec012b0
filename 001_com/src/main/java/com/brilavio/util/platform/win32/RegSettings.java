package com.brilavio.util.platform.win32;

import com.ms.wfc.app.Registry;
import com.ms.wfc.app.RegistryKey;

import java.util.Hashtable;

/**
 * Reads DesktopVault values from the registry, and falls back to built-in defaults for PATH and
 * SERVERURL.
 */
public class RegSettings {

    /** 
     * If this exists, it's installed path of DV 
     */
    public static final String	PATH		= "Path";       //String. 
    /**
     * If this exists, it's server url
     */
    public static final String	SERVERURL = "ServerURL"; //String. 

    /**
     * DV Install Path
     */
    private static final String  fPATH = "C:\\Program Files\\Brilavio\\DesktopVault" ;
    /**
     * Default server URL
     */
    private static final String  fSERVERURL = "http://127.0.0.1:80/servlets/CMServer" ;

    /**
     * The path to the DesktopVault registry key
     */
    private static final String fDVRegKey = "SOFTWARE\\Brilavio\\DesktopVault";


    //Singleton instance
    private static RegSettings mSingleton = null;

    //The Registry Key for  "SOFTWARE\\Brilavio\\DesktopVault"
    private RegistryKey mDVkey;

    //hash table to store default values.
    private Hashtable  mDefaultValues;

    /**
     * The current-user key wins, and the machine-wide key is tried only when the user key is
     * absent. If neither exists, mDVkey stays null and only the defaults are returned.
     */
    private RegSettings() {
        mDVkey = Registry.CURRENT_USER.getSubKey(fDVRegKey);
        if (mDVkey == null) {
            mDVkey = Registry.LOCAL_MACHINE.getSubKey(fDVRegKey);
        }
        mDefaultValues = new Hashtable();
        mDefaultValues.put(RegSettings.PATH,  fPATH);
        mDefaultValues.put(RegSettings.SERVERURL, fSERVERURL);
    }

    /**
     * @param valueName
     * 
     * @return String
     */
    public String getStringValue(String valueName) {
        
        String val = null;
        if (mDVkey != null)
        {
            // The cast assumes a string value; a registry value of another type would throw
            // ClassCastException here.
            val = (String)mDVkey.getValue(valueName);
        }
        if (val == null)
        {
            // A name with no registry value and no default gives null.
            val = (String)mDefaultValues.get(valueName);
        }
        return val;
    }

    /**
     * @return RegSettings
     */
    public static RegSettings getInstance() {
        // The key is chosen once, on the first call, so a user key created later is not picked up
        // by this instance.
        if (mSingleton == null) {
            mSingleton = new RegSettings();
        }
        return mSingleton;
    }

}
