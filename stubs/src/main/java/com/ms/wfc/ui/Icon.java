// Stand-in for com.ms.wfc.ui.Icon (Microsoft WFC): an icon and its Win32 handle (HICON).
// Off Windows an icon has no Win32 handle, so getHandle() is 0.
package com.ms.wfc.ui;

import java.net.URL;

public class Icon {

    private final URL source;

    public Icon(URL source) {
        this.source = source;
    }

    public int getHandle() {
        return 0;
    }
}
