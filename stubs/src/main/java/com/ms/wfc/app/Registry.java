// Stand-in for com.ms.wfc.app.Registry (Microsoft WFC): the roots of the Windows registry.
// Keys and values are kept in memory (see RegistryKey): fill them with createSubKey/setValue;
// nothing is read from or written to the Windows registry.
package com.ms.wfc.app;

public final class Registry {

    public static final RegistryKey CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");

    public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");

    private Registry() {
    }
}
