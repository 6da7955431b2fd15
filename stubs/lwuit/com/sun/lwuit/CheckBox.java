/* Stand-in for LWUIT's com.sun.lwuit.CheckBox, written from the project's callers. */
package com.sun.lwuit;

public class CheckBox extends Button {
    public CheckBox(String text) {
        super(text);
    }

    protected String getUIID() {
        return "CheckBox";
    }

    protected void pressed() {
        setSelected(!isSelected());
    }

    /**
     * Draws its own mark; LWUIT uses the look and feel.
     */
    protected void paintMark(Graphics g, int x, int y, int size) {
        g.drawRect(x, y, size, size);
        if (isSelected()) {
            g.drawLine(x + 2, y + size / 2, x + size / 2, y + size - 2);
            g.drawLine(x + size / 2, y + size - 2, x + size - 2, y + 2);
        }
    }
}
