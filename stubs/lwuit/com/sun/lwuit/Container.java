/* Stand-in for LWUIT's com.sun.lwuit.Container, written from the project's callers. */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;

import java.util.Vector;

public class Container extends Component {
    private Vector _components = new Vector();
    private Layout _layout;

    public Container() {
        this(new BoxLayout(BoxLayout.Y_AXIS));
    }

    public Container(Layout layout) {
        _layout = layout;
        setFocusable(false);
        getStyle().setBgTransparency(0);
    }

    protected String getUIID() {
        return "Container";
    }

    public void setLayout(Layout layout) {
        _layout = layout;
    }

    public void addComponent(Component c) {
        _components.addElement(c);
        c._parent = this;
    }

    /**
     * The constraints are ignored and the component is added at the end, unlike LWUIT, which hands
     * them to the layout, for example as the region of a BorderLayout.
     */
    public void addComponent(Object constraints, Component c) {
        addComponent(c);
    }

    public int getComponentCount() {
        return _components.size();
    }

    public Component getComponentAt(int index) {
        return (Component) _components.elementAt(index);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (_layout != null) {
            _layout.layoutContainer(this);
        }
    }

    protected Dimension calcPreferredSize() {
        return _layout.getPreferredSize(this);
    }

    public void paint(Graphics g) {
        for (int i = 0; i < getComponentCount(); i++) {
            getComponentAt(i).paintComponent(g);
        }
    }
}
