// Stand-in for com.ms.dll.DllLib (Microsoft VM J/Direct). Off Windows there is no Win32:
// the com.ms.win32 stand-ins fail with ERROR_CALL_NOT_IMPLEMENTED and record it here per thread.
package com.ms.dll;

public final class DllLib {

    /** Win32 ERROR_CALL_NOT_IMPLEMENTED */
    public static final int ERROR_CALL_NOT_IMPLEMENTED = 120;

    private static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> 0);

    private DllLib() {
    }

    public static int getLastWin32Error() {
        return lastError.get();
    }

    /** Records the error of a Win32 call that could not be made (stand-in use). */
    public static void setLastWin32Error(int error) {
        lastError.set(error);
    }

    /** The address of a pinned object; off Windows there is none, so 0. */
    public static int addrOf(int root) {
        return 0;
    }
}
