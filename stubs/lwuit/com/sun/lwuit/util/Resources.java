/*
 * Stand-in for LWUIT's com.sun.lwuit.util.Resources, written from the project's callers.
 * Its resource file is text, one theme property a line: "key=value". It registers no
 * bitmap fonts.
 */
package com.sun.lwuit.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Resources {
    private Hashtable _theme = new Hashtable();

    private Resources(InputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        for (int c = in.read(); c >= 0 || line.length() > 0; c = in.read()) {
            if (c >= 0 && c != '\n' && c != '\r') {
                line.append((char) c);
                continue;
            }
            String text = line.toString().trim();
            line.setLength(0);
            int eq = text.indexOf('=');
            if (eq > 0) {
                _theme.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
            }
        }
    }

    public static Resources open(String resource) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Resource not found: " + resource);
        }
        try {
            return new Resources(in);
        } finally {
            in.close();
        }
    }

    /** The theme properties of the file (one theme a file here, whatever its name). */
    public Hashtable getTheme(String name) {
        return _theme;
    }
}
