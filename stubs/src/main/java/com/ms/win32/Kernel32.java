// Stand-in for com.ms.win32.Kernel32 (Microsoft VM J/Direct Win32 API).
// GetModuleFileName answers the running JVM's executable; the rest is the last-error state.
package com.ms.win32;

import com.ms.dll.DllLib;

public final class Kernel32 {

    private Kernel32() {
    }

    /** hModule 0 (or the handle of the process) is the running executable. */
    public static int GetModuleHandle(String moduleName) {
        return 0;
    }

    public static int GetModuleFileName(int hModule, StringBuffer fileName, int size) {
        String exe = ProcessHandle.current().info().command().orElse("");
        if (exe.length() > size) {
            exe = exe.substring(0, size);
        }
        fileName.setLength(0);
        fileName.append(exe);
        return exe.length();
    }

    public static int GetLastError() {
        return DllLib.getLastWin32Error();
    }
}
