/*
 * Builds a bordered, vertical container with one radio button per given text, all in a single
 * ButtonGroup so only one can be selected at a time.
 */
package no.obdato.lwuit;

import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

/**
 * A RadioButtonGroup draws the default border around a set of RadioButtons arranged in a vertical box
 *
 */
public class RadioButtonGroup extends Container {
    private ButtonGroup _group;

    public RadioButtonGroup(String[] buttonTexts, int selectedIndex) {
        _group = new ButtonGroup();

        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        getStyle().setBorder(Border.getDefaultBorder());

        for (int i = 0; i < buttonTexts.length; i++) {
            RadioButton btn = new RadioButton(buttonTexts[i]);
            // Transparency runs from 0 to 255, so 150 leaves each button's background partly
            // see-through.
            btn.getStyle().setBgTransparency(150);
            _group.add(btn);
            addComponent(btn);
            // Runs after the add, so index i already exists in the group; an out-of-range
            // selectedIndex such as -1 matches no i and selects nothing.
            if (i == selectedIndex)
                _group.setSelected(i);
        }
    }

    public int getSelectedIndex() {
        return _group.getSelectedIndex();
    }

    @Override
    protected String getUIID() {
        return "RadioButtonGroup";
    }

    public Component getSelectedButton() {
        // Group indexes follow the order the buttons were added, matching buttonTexts.
        return _group.getRadioButton(_group.getSelectedIndex());
    }
 }
