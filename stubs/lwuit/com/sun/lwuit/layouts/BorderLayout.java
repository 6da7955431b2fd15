/*
 * Stand-in for LWUIT's com.sun.lwuit.layouts.BorderLayout, written from the project's
 * callers: they place one component, in the center, which fills the container.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Every child is stretched over the whole padded area and the preferred size is the largest child
 * plus padding, whatever constraint it was added with; LWUIT's BorderLayout instead places
 * children by their constraints, such as north or center, and sizes the container from those
 * regions.
 */
public class BorderLayout extends Layout {
    public static final String CENTER = "Center";

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        for (int i = 0; i < parent.getComponentCount(); i++) {
            parent.getComponentAt(i).setBounds(parent.getX() + s.getPadding(Component.LEFT), parent.getY() + s.getPadding(Component.TOP),
                parent.getWidth() - s.getPadding(Component.LEFT) - s.getPadding(Component.RIGHT),
                parent.getHeight() - s.getPadding(Component.TOP) - s.getPadding(Component.BOTTOM));
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Style s = parent.getStyle();
        int width = 0;
        int height = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Dimension d = parent.getComponentAt(i).getPreferredSize();
            width = Math.max(width, d.getWidth());
            height = Math.max(height, d.getHeight());
        }
        return new Dimension(width + s.getPadding(Component.LEFT) + s.getPadding(Component.RIGHT),
            height + s.getPadding(Component.TOP) + s.getPadding(Component.BOTTOM));
    }
}
