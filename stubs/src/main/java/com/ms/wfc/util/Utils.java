// Stand-in for com.ms.wfc.util.Utils (Microsoft WFC): the text of a Win32 error code.
package com.ms.wfc.util;

public final class Utils {

    private Utils() {
    }

    public static String getSystemErrorMessage(int errorCode) {
        if (errorCode == 120) {
            return "This function is not supported on this system.";
        }
        return "Win32 error " + errorCode;
    }
}
