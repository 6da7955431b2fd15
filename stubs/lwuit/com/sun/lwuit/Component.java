/*
 * Stand-in for LWUIT's com.sun.lwuit.Component, written from the project's callers.
 * Positions are absolute on the screen; the stand-in's canvas lays a form out before
 * it paints it.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class Component {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    Container _parent;
    boolean _initialized;
    private Style _style;
    private int _x;
    private int _y;
    private int _width;
    private int _height;
    private boolean _focusable = true;
    private boolean _focus;
    private Vector _focusListeners = new Vector();
    private Component _nextFocusLeft;
    private Component _nextFocusRight;

    protected String getUIID() {
        return "Component";
    }

    public Style getStyle() {
        if (_style == null) {
            _style = new Style(getUIID());
        }
        return _style;
    }

    /** Called once, when the form that holds the component is first shown. */
    protected void initComponent() {
    }

    /** Called on the event thread while the component is registered as animated; true asks for a repaint. */
    public boolean animate() {
        return false;
    }

    public Form getComponentForm() {
        Component c = this;
        while (c != null && !(c instanceof Form)) {
            c = c._parent;
        }
        return (Form) c;
    }

    public void paint(Graphics g) {
    }

    protected Dimension calcPreferredSize() {
        return new Dimension(0, 0);
    }

    public Dimension getPreferredSize() {
        return calcPreferredSize();
    }

    public int getPreferredH() {
        return getPreferredSize().getHeight();
    }

    public int getX() {
        return _x;
    }

    public int getY() {
        return _y;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    /** Places the component; the layouts call this. */
    public void setBounds(int x, int y, int width, int height) {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    public void repaint() {
        Display.getInstance().repaint();
    }

    public boolean isFocusable() {
        return _focusable;
    }

    public void setFocusable(boolean value) {
        _focusable = value;
    }

    public boolean hasFocus() {
        return _focus;
    }

    public void setFocus(boolean value) {
        _focus = value;
    }

    public void addFocusListener(FocusListener listener) {
        _focusListeners.addElement(listener);
    }

    void fireFocus(boolean gained) {
        for (int i = 0; i < _focusListeners.size(); i++) {
            FocusListener l = (FocusListener) _focusListeners.elementAt(i);
            if (gained) {
                l.focusGained(this);
            } else {
                l.focusLost(this);
            }
        }
    }

    Component getNextFocus(boolean right) {
        return right ? _nextFocusRight : _nextFocusLeft;
    }

    public void setNextFocusLeft(Component value) {
        _nextFocusLeft = value;
    }

    public void setNextFocusRight(Component value) {
        _nextFocusRight = value;
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /** The selection color while the component has the focus. */
    int getBackgroundColor() {
        return hasFocus() ? getStyle().getBgSelectionColor() : getStyle().getBgColor();
    }

    /** Paints the background, the component and its border, clipped to its bounds. */
    void paintComponent(Graphics g) {
        Style s = getStyle();
        g.setClip(_x, _y, _width, _height);
        if (s.getBgTransparency() != 0) {
            s.getBorder().paintBackground(g, this, getBackgroundColor());
        }
        paint(g);
        g.setClip(_x, _y, _width, _height);
        s.getBorder().paint(g, this);
    }
}
