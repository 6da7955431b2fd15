/* Stand-in for LWUIT's com.sun.lwuit.RadioButton, written from the project's callers. */
package com.sun.lwuit;

public class RadioButton extends Button {
    ButtonGroup _group;

    public RadioButton(String text) {
        super(text);
    }

    protected String getUIID() {
        return "RadioButton";
    }

    protected void pressed() {
        if (_group != null) {
            _group.setSelected(this);
        } else {
            setSelected(true);
        }
    }

    protected void paintMark(Graphics g, int x, int y, int size) {
        g.drawArc(x, y, size, size, 0, 360);
        if (isSelected()) {
            g.fillArc(x + 3, y + 3, size - 5, size - 5, 0, 360);
        }
    }
}
