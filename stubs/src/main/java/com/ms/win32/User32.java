// Stand-in for com.ms.win32.User32 (Microsoft VM J/Direct Win32 API). Off Windows there is no
// window system: every call fails and sets the last error to ERROR_CALL_NOT_IMPLEMENTED.
package com.ms.win32;

import com.ms.dll.DllLib;

public final class User32 {

    private User32() {
    }

    public static short RegisterClass(WNDCLASS wndClass) {
        DllLib.setLastWin32Error(DllLib.ERROR_CALL_NOT_IMPLEMENTED);
        return 0;
    }

    public static boolean UnregisterClass(String className, int hInstance) {
        DllLib.setLastWin32Error(DllLib.ERROR_CALL_NOT_IMPLEMENTED);
        return false;
    }

    public static int CreateWindow(String className, String windowName, int style, int x, int y,
                                   int width, int height, int hWndParent, int hMenu, int hInstance, int param) {
        DllLib.setLastWin32Error(DllLib.ERROR_CALL_NOT_IMPLEMENTED);
        return 0;
    }

    public static boolean DestroyWindow(int hWnd) {
        DllLib.setLastWin32Error(DllLib.ERROR_CALL_NOT_IMPLEMENTED);
        return false;
    }

    /**
     * Always 0 with no error set, unlike Win32's DefWindowProc, which handles the message.
     */
    public static int DefWindowProc(int hWnd, int msg, int wParam, int lParam) {
        return 0;
    }
}
