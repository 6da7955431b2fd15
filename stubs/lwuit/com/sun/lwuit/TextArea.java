/*
 * Stand-in for LWUIT's com.sun.lwuit.TextArea, written from the project's callers,
 * who show text in it: the text is wrapped at spaces and line feeds.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class TextArea extends Component {
    private String _text;
    private int _rows = 1;
    private boolean _editable = true; // The callers only show text: nothing here edits it.

    public TextArea(String text) {
        _text = text;
    }

    protected String getUIID() {
        return "TextArea";
    }

    public String getText() {
        return _text;
    }

    public void setRows(int rows) {
        _rows = rows;
    }

    public void setEditable(boolean value) {
        _editable = value;
    }

    private Vector getLines(int width) {
        Font font = getStyle().getFont();
        Vector lines = new Vector();
        int start = 0;
        while (start < _text.length()) {
            int end = start;
            int lastBreak = -1;
            while (end < _text.length() && _text.charAt(end) != '\n'
                && (end == start || font.stringWidth(_text.substring(start, end + 1)) <= width)) {
                if (_text.charAt(end) == ' ') {
                    lastBreak = end;
                }
                end++;
            }
            if (end < _text.length() && _text.charAt(end) != '\n' && lastBreak > start) {
                end = lastBreak;
            }
            lines.addElement(_text.substring(start, end));
            start = end < _text.length() && (_text.charAt(end) == '\n' || _text.charAt(end) == ' ') ? end + 1 : end;
        }
        return lines;
    }

    public void paint(Graphics g) {
        Style s = getStyle();
        Font font = s.getFont();
        Vector lines = getLines(getWidth() - 4);
        g.setFont(font);
        g.setColor(s.getFgColor());
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), getX() + 2, getY() + 2 + i * font.getHeight());
        }
    }

    /** As wide as the screen allows a dialog, and as high as the rows or the wrapped lines. */
    protected Dimension calcPreferredSize() {
        int width = Display.getInstance().getDisplayWidth() - 40;
        int lines = Math.max(_rows, getLines(width - 4).size());
        return new Dimension(width, lines * getStyle().getFont().getHeight() + 4);
    }
}
