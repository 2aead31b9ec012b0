// Stand-in for com.ms.win32.Shell32 (Microsoft VM J/Direct Win32 API). Off Windows there is no
// system tray: Shell_NotifyIcon fails and sets the last error to ERROR_CALL_NOT_IMPLEMENTED.
package com.ms.win32;

import com.ms.dll.DllLib;

public final class Shell32 {

    private Shell32() {
    }

    public static boolean Shell_NotifyIcon(int message, NOTIFYICONDATA data) {
        DllLib.setLastWin32Error(DllLib.ERROR_CALL_NOT_IMPLEMENTED);
        return false;
    }
}
