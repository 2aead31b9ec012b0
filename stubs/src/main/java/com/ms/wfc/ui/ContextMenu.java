// Stand-in for com.ms.wfc.ui.ContextMenu (Microsoft WFC): a pop-up menu. Off Windows there is
// no screen to pop it up on, so show() displays nothing and no item is ever clicked.
package com.ms.wfc.ui;

import java.util.Vector;

public class ContextMenu {

    private final Vector items = new Vector();

    public void add(MenuItem item) {
        items.addElement(item);
    }

    public void show(Control control, Point position) {
    }
}
