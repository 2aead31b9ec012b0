// Stand-in for com.ms.win32.WNDCLASS (Win32 window class structure for RegisterClass).
package com.ms.win32;

public class WNDCLASS {
    public int lpfnWndProc;
    public String lpszClassName;
}
