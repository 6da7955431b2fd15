/*
 * Implements a digit-entry component that stores its value as a string of at most a fixed number
 * of digits, with an insertion caret. Digit keys insert at the caret, left/right game actions move
 * it, and doBackspace removes the digit before it; each edit resets the caret blink and repaints.
 * The caret blinks through the form's animation loop once initComponent has registered the
 * component. While the caret can still move left or right, the field makes itself the next focus
 * target in that direction, which keeps focus on the field. These targets are recomputed on focus
 * gain, backspace and key release.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

/**
 * A text field whose value is a purely numeric string of some arbitrary maximum length.
 *
 */
public class NumericField extends Component {
    /**
     * Upper bound on _value's length; keyPressed ignores digits once it is reached, and
     * calcPreferredSize sizes the field for this many digits.
     */
    private int _maxDigits;
    /**
     * Index in _value where the next digit goes, kept within 0.._value.length() by the move
     * methods; paint places the caret this many '0' widths from the text start.
     */
    private int _caretPos;
    private String _value;
    private long _startTime;
    /**
     * Time of the last caret toggle or reset, compared with the 450 ms blink interval in animate.
     */
    private long _time;
    private boolean _drawCaret;

    public NumericField(int maxDigits) {
        _startTime = System.currentTimeMillis();
        _time = _startTime;
        _drawCaret = true;

        // Rejects zero or negative lengths, since such a field could never accept a digit.
        if (maxDigits <= 0)
            throw new IllegalArgumentException("maxDigits must be greater than 0");
        _maxDigits = maxDigits;
        _value = "";

        getStyle().setBorder(Border.createLineBorder(1));
        // On gaining focus, the left/right targets are recomputed for the current caret, and the
        // caret is shown at once rather than possibly starting in its hidden phase.
        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(Component cmp) {
                updateNextFocus();
                resetCaret();
            }

            @Override
            public void focusLost(Component cmp) {
            }
        });
    }

    /**
     * Returns the entered value as an int. If the value is the empty string, -1 is returned.
     */
    public int getValue() {
        // Only digits are ever inserted, so a parsed value is never negative and -1 cannot be
        // confused with real input.
        if (_value.length() == 0) {
            return -1;
        } else {
            return Integer.parseInt(_value);
        }
    }



    @Override
    protected String getUIID() {
        return "NumericField";
    }

    @Override
    protected void initComponent() {
        // Registration makes the form call animate on each frame; without it the caret would not
        // blink.
        getComponentForm().registerAnimated(this);
    }
    
    public boolean animate() {
        boolean ani = super.animate();
        long currentTime = System.currentTimeMillis();
        // Toggles the caret at most once per 450 ms and returns true to request a repaint;
        // otherwise the superclass result is passed on.
        if (currentTime - _time > 450) {
            _time = currentTime;
            _drawCaret = !_drawCaret;
            return true;
        }
        return ani;
    }
    
    public void paint(Graphics g) {
        Style s = getStyle();
        Font font = s.getFont();
        int digitWidth = font.charWidth('0');
        
        if (this.hasFocus()) {
            g.setColor(s.getBgSelectionColor());
        } else {
            g.setColor(s.getBgColor());
        }
        g.drawRect(getX(), getY(), getWidth()-1, getHeight()-1);

        g.setFont(font);
        if (this.hasFocus()) {
            g.setColor(s.getFgSelectionColor());
        } else {
            g.setColor(s.getFgColor());
        }
        
        int tw = font.stringWidth(_value);
        // Centers the text: a 60-pixel-wide field holding text 20 pixels wide starts it at getX()
        // + 20.
        int textX = getX() + (getWidth() - tw)/2;
        g.drawString(_value, textX, getY()+3);

        if (this.hasFocus() && _drawCaret) {
            // Assumes every digit is as wide as '0': with _caretPos 2 and digitWidth 7 the caret
            // sits 14 pixels right of textX. The two adjacent lines make it 2 pixels wide.
            int caretX = textX + digitWidth*_caretPos;
            g.setColor(s.getFgSelectionColor());
            g.drawLine(caretX, getY()+3, caretX, getY() + getHeight()-4);
            g.drawLine(caretX+1, getY()+3, caretX+1, getY() + getHeight()-4);
        }
    }

    private void updateNextLeft() {
        // Cleared first so that at the left edge the default focus movement applies again.
        this.setNextFocusLeft(null);
        if (_caretPos > 0)
            this.setNextFocusLeft(this);
    }

    private void updateNextRight() {
        this.setNextFocusRight(null);
        if (_caretPos < _value.length())
            this.setNextFocusRight(this);
    }

    private void updateNextFocus() {
        updateNextLeft();
        updateNextRight();
    }

    private void moveCaretLeft() {
        if (_caretPos > 0)
            _caretPos--;
        resetCaret();
        repaint();
    }

    private void moveCaretRight() {
        if (_caretPos < _value.length())
            _caretPos++;
        resetCaret();
        repaint();
    }

    private void resetCaret() {
        _drawCaret = true;
        _time = System.currentTimeMillis();
    }

    public void doBackspace() {
        if (_caretPos > 0) {
            // Removes the character just before the caret: "1234" with the caret at 2 becomes
            // "134", and the caret moves to 1.
            String s1 = _value.substring(0, _caretPos-1);
            String s2 = _value.substring(_caretPos);
            _value = s1 + s2;
            moveCaretLeft();
            updateNextFocus();
        }
    }

    public void keyPressed(int keyCode) {
        // Digits are recognised by comparing the key code with the character codes of '0' to '9'.
        if (keyCode >= '0' && keyCode <= '9') {
            char c = (char)keyCode;
            // Inserts at the caret: "123" with the caret at 1 and key '9' becomes "1923", and the
            // caret moves to 2.
            if (_value.length() < _maxDigits) {
                String s1 = _value.substring(0, _caretPos);
                String s2 = _value.substring(_caretPos);
                _value = s1 + c + s2;
                moveCaretRight();
            }
        }
        else if (keyCode == '#' || keyCode == ' ') {
            // '#' and space are not handled here
        } else {
            // Keys that are neither digits nor '#' or space are mapped to game actions; only left
            // and right are used.
            int action = Display.getInstance().getGameAction(keyCode);
            switch (action) {
                case Display.GAME_RIGHT:
                    moveCaretRight();
                    break;
                case Display.GAME_LEFT:
                    moveCaretLeft();
                    break;
            }
        }
        // The superclass still receives every key, including digits.
        super.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        // Recomputed after each key so the next left/right press matches the caret's new position.
        updateNextFocus();
    }

    @Override
    protected Dimension calcPreferredSize() {
        // Width fits _maxDigits '0' widths plus 6 pixels, so 4 digits of width 7 give 34; height
        // is one and a half font heights.
        return new Dimension(
            getStyle().getFont().charWidth('0') * _maxDigits + 6,
            getStyle().getFont().getHeight()*3/2
        );
    }

    
}
