// Stand-in for com.ms.wfc.app.RegistryKey (Microsoft WFC): a registry key kept in memory.
// Sub-key paths are separated by '\' and, as in the Windows registry, names ignore case.
package com.ms.wfc.app;

import java.util.Hashtable;

public class RegistryKey {

    private final String name;
    private final Hashtable subKeys = new Hashtable();
    private final Hashtable values = new Hashtable();

    RegistryKey(String name) {
        this.name = name;
    }

    /** @return the sub-key at the given path, or null if it does not exist */
    public synchronized RegistryKey getSubKey(String path) {
        RegistryKey key = this;
        String[] parts = path.split("\\\\");
        for (int i = 0; i < parts.length && key != null; i++) {
            if (parts[i].length() > 0) {
                key = (RegistryKey) key.subKeys.get(parts[i].toLowerCase());
            }
        }
        return key;
    }

    /** @return the sub-key at the given path, creating the missing keys */
    public synchronized RegistryKey createSubKey(String path) {
        RegistryKey key = this;
        String[] parts = path.split("\\\\");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                RegistryKey sub = (RegistryKey) key.subKeys.get(parts[i].toLowerCase());
                if (sub == null) {
                    sub = new RegistryKey(key.name + "\\" + parts[i]);
                    key.subKeys.put(parts[i].toLowerCase(), sub);
                }
                key = sub;
            }
        }
        return key;
    }

    /** @return the named value, or null if it does not exist */
    public Object getValue(String valueName) {
        return values.get(valueName.toLowerCase());
    }

    public void setValue(String valueName, Object value) {
        values.put(valueName.toLowerCase(), value);
    }
}
