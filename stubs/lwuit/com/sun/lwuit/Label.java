/* Stand-in for LWUIT's com.sun.lwuit.Label, written from the project's callers. */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

public class Label extends Component {
    private String _text;
    private int _alignment = LEFT;

    public Label() {
        this("");
    }

    public Label(String text) {
        _text = text;
        setFocusable(false);
    }

    protected String getUIID() {
        return "Label";
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
        repaint();
    }

    public void setAlignment(int alignment) {
        _alignment = alignment;
    }

    /** The x where the text starts, inside the padding, after the given indent. */
    int getTextX(int indent) {
        Style s = getStyle();
        int left = getX() + s.getPadding(LEFT) + 2 + indent;
        int width = getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT) - 4 - indent;
        int textWidth = s.getFont().stringWidth(_text);
        switch (_alignment) {
            case CENTER:
                return left + (width - textWidth) / 2;
            case RIGHT:
                return left + width - textWidth;
            default:
                return left;
        }
    }

    /**
     * Draws the text itself, unlike LWUIT's Label, which paints through the look and feel.
     */
    public void paint(Graphics g) {
        Style s = getStyle();
        g.setFont(s.getFont());
        g.setColor(hasFocus() ? s.getFgSelectionColor() : s.getFgColor());
        g.drawString(_text, getTextX(0), getY() + s.getPadding(TOP) + 1);
    }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        return new Dimension(s.getFont().stringWidth(_text) + 4 + s.getPadding(LEFT) + s.getPadding(RIGHT),
            s.getFont().getHeight() + 2 + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }
}
