// Stand-in for com.ms.wfc.ui.Point (Microsoft WFC): a screen position.
package com.ms.wfc.ui;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
