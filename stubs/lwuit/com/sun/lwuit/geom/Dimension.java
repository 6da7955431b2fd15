/* Stand-in for LWUIT's com.sun.lwuit.geom.Dimension, written from the project's callers. */
package com.sun.lwuit.geom;

public class Dimension {
    private int _width;
    private int _height;

    public Dimension(int width, int height) {
        _width = width;
        _height = height;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
}
