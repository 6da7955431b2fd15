/* Stand-in for LWUIT's com.sun.lwuit.ButtonGroup, written from the project's callers. */
package com.sun.lwuit;

import java.util.Vector;

public class ButtonGroup {
    private Vector _buttons = new Vector();

    public void add(RadioButton button) {
        _buttons.addElement(button);
        button._group = this;
    }

    public RadioButton getRadioButton(int index) {
        return (RadioButton) _buttons.elementAt(index);
    }

    /** The index of the selected button, or -1. */
    public int getSelectedIndex() {
        for (int i = 0; i < _buttons.size(); i++) {
            if (getRadioButton(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelected(int index) {
        setSelected(getRadioButton(index));
    }

    public void setSelected(RadioButton button) {
        for (int i = 0; i < _buttons.size(); i++) {
            getRadioButton(i).setSelected(getRadioButton(i) == button);
        }
    }
}
