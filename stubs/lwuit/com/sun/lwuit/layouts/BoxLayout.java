/* Stand-in for LWUIT's com.sun.lwuit.layouts.BoxLayout, written from the project's callers. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Children are always laid out left to right on the X axis, with no right-to-left mirroring.
 * LWUIT's BoxLayout reverses that order when the container is right-to-left.
 */
public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private int _axis;

    public BoxLayout(int axis) {
        _axis = axis;
    }

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int x = parent.getX() + s.getPadding(Component.LEFT);
        int y = parent.getY() + s.getPadding(Component.TOP);
        int width = parent.getWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT);
        int height = parent.getHeight() - s.getPadding(Component.TOP) - s.getPadding(Component.BOTTOM);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Style cs = c.getStyle();
            int left = cs.getMargin(Component.LEFT);
            int top = cs.getMargin(Component.TOP);
            int right = cs.getMargin(Component.RIGHT);
            int bottom = cs.getMargin(Component.BOTTOM);
            Dimension d = c.getPreferredSize();
            if (_axis == Y_AXIS) {
                c.setBounds(x + left, y + top, width - left - right, d.getHeight());
                y += top + d.getHeight() + bottom;
            } else {
                c.setBounds(x + left, y + top, d.getWidth(), height - top - bottom);
                x += left + d.getWidth() + right;
            }
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Style cs = c.getStyle();
            Dimension d = c.getPreferredSize();
            int w = d.getWidth() + cs.getMargin(Component.LEFT) + cs.getMargin(Component.RIGHT);
            int h = d.getHeight() + cs.getMargin(Component.TOP) + cs.getMargin(Component.BOTTOM);
            if (_axis == Y_AXIS) {
                width = Math.max(width, w);
                height += h;
            } else {
                width += w;
                height = Math.max(height, h);
            }
        }
        Style s = parent.getStyle();
        return new Dimension(width + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
            height + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }
}
