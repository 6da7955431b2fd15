/*
 * Stand-in for LWUIT's com.sun.lwuit.Graphics, written from the project's callers:
 * a wrapper of the MIDP lcdui graphics of the stand-in's canvas.
 */
package com.sun.lwuit;

public class Graphics {
    private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;

    private javax.microedition.lcdui.Graphics _g;

    Graphics(javax.microedition.lcdui.Graphics g) {
        _g = g;
    }

    public void setColor(int rgb) {
        _g.setColor(rgb);
    }

    public void setFont(Font font) {
        _g.setFont(font.getNativeFont());
    }

    public void setClip(int x, int y, int width, int height) {
        _g.setClip(x, y, width, height);
    }

    public void drawString(String str, int x, int y) {
        _g.drawString(str, x, y, TOP_LEFT);
    }

    public void drawImage(Image img, int x, int y) {
        _g.drawImage(img.getNativeImage(), x, y, TOP_LEFT);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        _g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int width, int height) {
        _g.drawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        _g.fillRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        _g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        _g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        _g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        _g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        _g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /** Fills the rectangle with colors going from startColor to endColor, across or down. */
    public void fillLinearGradient(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        int steps = horizontal ? width : height;
        for (int i = 0; i < steps; i++) {
            int color = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int c1 = (startColor >> shift) & 0xff;
                int c2 = (endColor >> shift) & 0xff;
                color |= (c1 + (c2 - c1) * i / Math.max(1, steps - 1)) << shift;
            }
            _g.setColor(color);
            if (horizontal) {
                _g.drawLine(x + i, y, x + i, y + height - 1);
            } else {
                _g.drawLine(x, y + i, x + width - 1, y + i);
            }
        }
    }
}
