// Stand-in for com.ms.win32.NOTIFYICONDATA (Win32 structure for Shell_NotifyIcon).
package com.ms.win32;

public class NOTIFYICONDATA {
    public int hWnd;
    public int uID;
    public int uFlags;
    public int uCallbackMessage;
    public int hIcon;
    public String szTip;
}
