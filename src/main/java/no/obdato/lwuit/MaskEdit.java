/*
 * Gives each element of the mask one place and keeps a parallel char array of the shown text,
 * fixed characters included, so getValue, paint and calcPreferredSize all work on the same string.
 * The constructor parses the mask, fits the initial value into it place by place, and puts the
 * caret on the first editable place. keyPressed changes the character under the caret or moves the
 * caret, always through nextEditable, and then repaints. paint centers the text and, while the
 * component has focus, underlines the character under the caret.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

/**
 * A text field edited over a mask: '0' is a digit, '9' a digit or a space, "[NS]" one of
 * the letters in the brackets, and any other character is fixed. Digit keys write at the
 * caret and move it to the next editable place, '#' writes a space in a '9' place, LEFT
 * and RIGHT move the caret over the editable places, and a key on a letter place cycles
 * through its letters.
 */
public class MaskEdit extends Component {
    private String[] _places; // "0", "9", the letters of a letter place, or null for a fixed place
    /**
     * One character per place, at the same index as _places; fixed places hold their mask
     * character, so this array is the whole shown text.
     */
    private char[] _value;
    /**
     * Index of the place under the caret; it is an editable place unless the mask has none, in
     * which case it is 0.
     */
    private int _caretPos;

    public MaskEdit(String mask, String value) {
        int count = 0;
        String[] places = new String[mask.length()];
        char[] fixed = new char[mask.length()];
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            int end = mask.indexOf(']', i);
            // A '[' opens a letter place only if a ']' follows it; a lone '[' falls through to the
            // fixed branch.
            if (c == '[' && end > i) {
                places[count] = mask.substring(i + 1, end);
                // Jumps to the ']' so the loop's increment resumes after it: "[NS]" spans four
                // mask characters but makes one place.
                i = end;
            } else if (c == '0' || c == '9') {
                places[count] = String.valueOf(c);
            } else {
                fixed[count] = c;
            }
            count++;
        }
        _places = new String[count];
        _value = new char[count];
        System.arraycopy(places, 0, _places, 0, count);
        for (int i = 0; i < count; i++) {
            // The value is read by place index, not mask index, and a short value is padded with
            // spaces.
            char c = i < value.length() ? value.charAt(i) : ' ';
            if (_places[i] == null) {
                c = fixed[i];
            } else if (!isAllowed(i, c)) {
                // A character the place does not take becomes '0' in a digit place or the first
                // letter in a letter place: "12 X" over "00 [EW]" gives "12 E".
                c = _places[i].equals("0") || _places[i].equals("9") ? '0' : _places[i].charAt(0);
            }
            _value[i] = c;
        }
        // Starting from -1 makes the search begin at index 0.
        _caretPos = nextEditable(-1, 1);
        if (_caretPos < 0) {
            _caretPos = 0;
        }
        getStyle().setBorder(Border.createLineBorder(1));
    }

    /**
     * Returns the whole text, with the fixed characters.
     */
    public String getValue() {
        return new String(_value);
    }

    /**
     * Callers check for a fixed place first, since a null place would fail at equals.
     */
    private boolean isAllowed(int index, char c) {
        String place = _places[index];
        if (place.equals("0")) {
            return c >= '0' && c <= '9';
        } else if (place.equals("9")) {
            return c == ' ' || (c >= '0' && c <= '9');
        }
        return place.indexOf(c) >= 0;
    }

    /**
     * Steps from the place after from in the given direction, 1 or -1, and returns -1 when it runs
     * off either end without finding an editable place.
     */
    private int nextEditable(int from, int step) {
        for (int i = from + step; i >= 0 && i < _places.length; i += step) {
            if (_places[i] != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * At the first or last editable place the caret stays where it is.
     */
    private void moveCaret(int step) {
        int pos = nextEditable(_caretPos, step);
        if (pos >= 0) {
            _caretPos = pos;
        }
    }

    protected String getUIID() {
        return "MaskEdit";
    }

    public void keyPressed(int keyCode) {
        String place = _places[_caretPos];
        boolean isLetterPlace = place != null && !place.equals("0") && !place.equals("9");
        // Checked first, so on a letter place digit keys, '#' and '*' cycle the letter and the
        // caret does not move.
        if (isLetterPlace && ((keyCode >= '0' && keyCode <= '9') || keyCode == '#' || keyCode == '*')) {
            // The constructor keeps the value among the letters, so indexOf finds it; with "NS", N
            // at 0 goes to S and S at 1 wraps back to N.
            int next = (place.indexOf(_value[_caretPos]) + 1) % place.length();
            _value[_caretPos] = place.charAt(next);
        } else if (place != null && (keyCode == '#' || keyCode == ' ') && isAllowed(_caretPos, ' ')) {
            _value[_caretPos] = ' ';
            moveCaret(1);
        } else if (place != null && keyCode >= '0' && keyCode <= '9') {
            _value[_caretPos] = (char) keyCode;
            moveCaret(1);
        } else {
            switch (Display.getInstance().getGameAction(keyCode)) {
                case Display.GAME_RIGHT:
                    moveCaret(1);
                    break;
                case Display.GAME_LEFT:
                    moveCaret(-1);
                    break;
            }
        }
        repaint();
        super.keyPressed(keyCode);
    }

    public void paint(Graphics g) {
        Style s = getStyle();
        Font font = s.getFont();
        String text = getValue();
        int textX = getX() + (getWidth() - font.stringWidth(text)) / 2;

        g.setFont(font);
        g.setColor(hasFocus() ? s.getFgSelectionColor() : s.getFgColor());
        g.drawString(text, textX, getY() + 3);

        if (hasFocus()) {
            // The caret's x is the width of the text before it, so the two-pixel underline sits
            // under exactly the character at _caretPos.
            int caretX = textX + font.stringWidth(text.substring(0, _caretPos));
            int caretW = font.charWidth(_value[_caretPos]);
            g.drawLine(caretX, getY() + getHeight() - 4, caretX + caretW, getY() + getHeight() - 4);
            g.drawLine(caretX, getY() + getHeight() - 3, caretX + caretW, getY() + getHeight() - 3);
        }
    }

    protected Dimension calcPreferredSize() {
        Font font = getStyle().getFont();
        // Text width plus 6 pixels, and one and a half font heights: a 12-pixel font gives 18.
        return new Dimension(font.stringWidth(getValue()) + 6, font.getHeight() * 3 / 2);
    }
}
