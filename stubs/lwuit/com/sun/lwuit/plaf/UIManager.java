/* Stand-in for LWUIT's com.sun.lwuit.plaf.UIManager, written from the project's callers. */
package com.sun.lwuit.plaf;

import java.util.Hashtable;

public class UIManager {
    private static final UIManager INSTANCE = new UIManager();

    private Hashtable _themeProps = new Hashtable();

    public static UIManager getInstance() {
        return INSTANCE;
    }

    /** Sets the theme: keys "UIID.name" or "name" (for every UIID), colors in hex. */
    public void setThemeProps(Hashtable themeProps) {
        // Only colors are used here; LWUIT themes also set fonts and borders.
        _themeProps = themeProps;
    }

    int getThemeColor(String uiid, String name, int defaultColor) {
        Object value = _themeProps.get(uiid + "." + name);
        if (value == null) {
            value = _themeProps.get(name);
        }
        return value != null ? Integer.parseInt(value.toString(), 16) : defaultColor;
    }
}
