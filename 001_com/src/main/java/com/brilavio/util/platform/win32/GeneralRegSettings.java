package com.brilavio.util.platform.win32;

import com.ms.wfc.app.Registry;
import com.ms.wfc.app.RegistryKey;

public class GeneralRegSettings {

    //The Registry Key given to the constructor, under CURRENT_USER or else LOCAL_MACHINE
    private RegistryKey mKey;

    /**
     * @param regKey path of the registry key, e.g. "SOFTWARE\\Brilavio"
     */
    public GeneralRegSettings(String regKey) {
        mKey = Registry.CURRENT_USER.getSubKey(regKey);
        if (mKey == null) {
            mKey = Registry.LOCAL_MACHINE.getSubKey(regKey);
        }
    }

    /**
     * @param valueName
     * 
     * @return String, or null if the key or value does not exist
     */
    public String getStringValue(String valueName) {
        
        String val = null;
        if (mKey != null)
        {
            val = (String)mKey.getValue(valueName);
        }
        return val;
    }

}
