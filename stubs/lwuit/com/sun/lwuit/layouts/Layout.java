/* Stand-in for LWUIT's com.sun.lwuit.layouts.Layout, written from the project's callers. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public abstract class Layout {
    /** Places the children of the container inside its padding. */
    public abstract void layoutContainer(Container parent);

    public abstract Dimension getPreferredSize(Container parent);
}
