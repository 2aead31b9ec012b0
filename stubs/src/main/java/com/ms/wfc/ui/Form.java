// Stand-in for com.ms.wfc.ui.Form (Microsoft WFC): a top-level window (see Control).
package com.ms.wfc.ui;

public class Form extends Control {

    private int startPosition;
    private boolean showInTaskbar = true;

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setShowInTaskbar(boolean showInTaskbar) {
        this.showInTaskbar = showInTaskbar;
    }
}
