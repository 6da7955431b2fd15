/*
 * Stand-in for LWUIT's com.sun.lwuit.Font, written from the project's callers:
 * a wrapper of a MIDP lcdui font.
 */
package com.sun.lwuit;

public class Font {
    public static final int FACE_PROPORTIONAL = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
    public static final int STYLE_PLAIN = javax.microedition.lcdui.Font.STYLE_PLAIN;
    public static final int SIZE_LARGE = javax.microedition.lcdui.Font.SIZE_LARGE;

    private static Font _defaultFont;

    private javax.microedition.lcdui.Font _font;

    private Font(javax.microedition.lcdui.Font font) {
        _font = font;
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    public static Font getDefaultFont() {
        if (_defaultFont == null) {
            _defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
        }
        return _defaultFont;
    }

    /**
     * The blank theme registers no bitmap fonts, so this is a proportional plain system font
     * sized after the name: one ending in "Small" small, in "Big" large, any other medium.
     */
    public static Font getBitmapFont(String name) {
        int size = name.endsWith("Small") ? javax.microedition.lcdui.Font.SIZE_SMALL
                : name.endsWith("Big") ? SIZE_LARGE : javax.microedition.lcdui.Font.SIZE_MEDIUM;
        return createSystemFont(FACE_PROPORTIONAL, STYLE_PLAIN, size);
    }

    javax.microedition.lcdui.Font getNativeFont() {
        return _font;
    }

    public int stringWidth(String str) {
        return _font.stringWidth(str);
    }

    public int charWidth(char ch) {
        return _font.charWidth(ch);
    }

    public int getHeight() {
        return _font.getHeight();
    }
}
