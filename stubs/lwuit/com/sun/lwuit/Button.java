/*
 * Stand-in for LWUIT's com.sun.lwuit.Button, the base of RadioButton and CheckBox here:
 * a focusable label with a mark in front, which FIRE presses.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Abstract here, unlike LWUIT's Button, which can be created directly.
 */
public abstract class Button extends Label {
    private boolean _selected;

    public Button(String text) {
        super(text);
        setFocusable(true);
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean value) {
        _selected = value;
        repaint();
    }

    /** What FIRE does on the button. */
    protected abstract void pressed();

    /** Paints the mark that shows the state in the square of the given size. */
    protected abstract void paintMark(Graphics g, int x, int y, int size);

    public void keyPressed(int keyCode) {
        if (Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
            pressed();
        }
    }

    public void paint(Graphics g) {
        Style s = getStyle();
        int size = s.getFont().getHeight() - 4;
        g.setColor(hasFocus() ? s.getFgSelectionColor() : s.getFgColor());
        paintMark(g, getX() + s.getPadding(LEFT) + 2, getY() + s.getPadding(TOP) + 3, size);
        g.setFont(s.getFont());
        g.drawString(getText(), getTextX(size + 4), getY() + s.getPadding(TOP) + 1);
    }

    protected Dimension calcPreferredSize() {
        Dimension d = super.calcPreferredSize();
        return new Dimension(d.getWidth() + getStyle().getFont().getHeight(), d.getHeight());
    }
}
