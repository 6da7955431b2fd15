/*
 * Stand-in for LWUIT's com.sun.lwuit.Image, written from the project's callers:
 * a wrapper of a MIDP lcdui image.
 */
package com.sun.lwuit;

import java.io.IOException;

public class Image {
    private javax.microedition.lcdui.Image _image;

    private Image(javax.microedition.lcdui.Image image) {
        _image = image;
    }

    public static Image createImage(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }

    javax.microedition.lcdui.Image getNativeImage() {
        return _image;
    }
}
