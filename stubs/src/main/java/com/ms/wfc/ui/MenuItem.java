// Stand-in for com.ms.wfc.ui.MenuItem (Microsoft WFC): a menu entry and its click handler.
package com.ms.wfc.ui;

import com.ms.wfc.core.EventHandler;

public class MenuItem {

    private final String text;
    private final EventHandler onClick;

    public MenuItem(String text) {
        this(text, null);
    }

    public MenuItem(String text, EventHandler onClick) {
        this.text = text;
        this.onClick = onClick;
    }
}
