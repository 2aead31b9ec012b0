// Stand-in for com.ms.wfc.ui.Control (Microsoft WFC): a window's position, size, text and
// visibility, kept as state. Off Windows no window is ever drawn.
package com.ms.wfc.ui;

public class Control {

    private int left;
    private int top;
    private int width;
    private int height;
    private String text = "";
    private boolean visible;
    private boolean disposed;

    /** Off Windows there is no mouse cursor to ask; the origin. */
    public static Point getMousePosition() {
        return new Point(0, 0);
    }

    public void setLocation(int x, int y) {
        left = x;
        top = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public void dispose() {
        visible = false;
        disposed = true;
    }
}
