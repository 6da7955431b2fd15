/* Stand-in for LWUIT's com.sun.lwuit.plaf.Style, written from the project's callers. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

public class Style {
    private int _fgColor = 0x000000;
    private int _bgColor = 0xffffff;
    private int _fgSelectionColor = 0x000000;
    private int _bgSelectionColor = 0x99bbee;
    private int _bgTransparency = 255;
    private Font _font;
    private Border _border = Border.getEmpty();
    private int[] _margin = new int[4];
    private int[] _padding = new int[4];

    /** A style with the colors that the theme gives the UIID. */
    public Style(String uiid) {
        UIManager manager = UIManager.getInstance();
        _fgColor = manager.getThemeColor(uiid, "fgColor", _fgColor);
        _bgColor = manager.getThemeColor(uiid, "bgColor", _bgColor);
        _fgSelectionColor = manager.getThemeColor(uiid, "sel#fgColor", _fgSelectionColor);
        _bgSelectionColor = manager.getThemeColor(uiid, "sel#bgColor", _bgSelectionColor);
    }

    public int getFgColor() {
        return _fgColor;
    }

    public int getBgColor() {
        return _bgColor;
    }

    public int getFgSelectionColor() {
        return _fgSelectionColor;
    }

    public int getBgSelectionColor() {
        return _bgSelectionColor;
    }

    public int getBgTransparency() {
        return _bgTransparency;
    }

    public void setBgTransparency(int value) {
        _bgTransparency = value;
    }

    public Font getFont() {
        return _font != null ? _font : Font.getDefaultFont();
    }

    public void setFont(Font font) {
        _font = font;
    }

    public Border getBorder() {
        return _border;
    }

    public void setBorder(Border border) {
        _border = border;
    }

    public int getMargin(int side) {
        return _margin[side];
    }

    public void setMargin(int side, int value) {
        _margin[side] = value;
    }

    public int getPadding(int side) {
        return _padding[side];
    }

    public void setPadding(int side, int value) {
        _padding[side] = value;
    }
}
