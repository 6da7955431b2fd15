/* Stand-in for LWUIT's com.sun.lwuit.plaf.Border, written from the project's callers. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;

public class Border {
    private static final Border EMPTY = new Border(0, 0, 0);
    private static final Border DEFAULT = new Border(1, 0, 0);

    private int _thickness;
    private int _arcWidth;
    private int _arcHeight;

    private Border(int thickness, int arcWidth, int arcHeight) {
        _thickness = thickness;
        _arcWidth = arcWidth;
        _arcHeight = arcHeight;
    }

    public static Border getEmpty() {
        return EMPTY;
    }

    public static Border getDefaultBorder() {
        return DEFAULT;
    }

    public static Border createLineBorder(int thickness) {
        return new Border(thickness, 0, 0);
    }

    public static Border createRoundBorder(int arcWidth, int arcHeight) {
        return new Border(1, arcWidth, arcHeight);
    }

    /** Fills the background of the component inside this border. */
    public void paintBackground(Graphics g, Component c, int color) {
        g.setColor(color);
        g.fillRoundRect(c.getX(), c.getY(), c.getWidth(), c.getHeight(), _arcWidth, _arcHeight);
    }

    public void paint(Graphics g, Component c) {
        g.setColor(c.getStyle().getFgColor());
        for (int i = 0; i < _thickness; i++) {
            g.drawRoundRect(c.getX() + i, c.getY() + i, c.getWidth() - 1 - 2 * i, c.getHeight() - 1 - 2 * i, _arcWidth, _arcHeight);
        }
    }
}
