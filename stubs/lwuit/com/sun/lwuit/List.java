/*
 * Stand-in for LWUIT's com.sun.lwuit.List, written from the project's callers: every
 * item is painted by the renderer, the selected one over the renderer's focus component;
 * UP and DOWN move the selection.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.ListCellRenderer;

public class List extends Component {
    private Object[] _items;
    private int _selectedIndex;
    private int _fixedSelection;
    private ListCellRenderer _renderer;

    /**
     * LWUIT's List starts with a default renderer; here setListCellRenderer must come before
     * painting.
     */
    public List(Object[] items) {
        _items = items;
    }

    protected String getUIID() {
        return "List";
    }

    public void setListCellRenderer(ListCellRenderer renderer) {
        _renderer = renderer;
    }

    /** Kept for the callers; the stand-in's list never scrolls. */
    public void setFixedSelection(int value) {
        _fixedSelection = value;
    }

    public int getSelectedIndex() {
        return _selectedIndex;
    }

    /** The focus shows on the selected item only. */
    int getBackgroundColor() {
        return getStyle().getBgColor();
    }

    /**
     * FIRE is ignored here; LWUIT's List fires its actions on it.
     */
    public void keyPressed(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        if (action == Display.GAME_UP && _selectedIndex > 0) {
            _selectedIndex--;
        } else if (action == Display.GAME_DOWN && _selectedIndex < _items.length - 1) {
            _selectedIndex++;
        }
        repaint();
    }

    public void paint(Graphics g) {
        int y = getY();
        for (int i = 0; i < _items.length; i++) {
            Component c = _renderer.getListCellRendererComponent(this, _items[i], i, i == _selectedIndex);
            int height = c.getPreferredH();
            if (i == _selectedIndex && hasFocus()) {
                Component focus = _renderer.getListFocusComponent(this);
                focus.setBounds(getX(), y, getWidth(), height);
                focus.paintComponent(g);
            }
            c.setBounds(getX(), y, getWidth(), height);
            c.paintComponent(g);
            g.setClip(getX(), getY(), getWidth(), getHeight());
            y += height;
        }
    }

    protected Dimension calcPreferredSize() {
        int width = 0;
        int height = 0;
        for (int i = 0; i < _items.length; i++) {
            Dimension d = _renderer.getListCellRendererComponent(this, _items[i], i, false).getPreferredSize();
            width = Math.max(width, d.getWidth());
            height += d.getHeight();
        }
        return new Dimension(width, height);
    }
}
