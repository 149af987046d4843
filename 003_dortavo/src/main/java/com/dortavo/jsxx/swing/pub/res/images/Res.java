/*
 * Opens resources located next to this class in its package.
 */
package com.dortavo.jsxx.swing.pub.res.images;

import java.io.InputStream;

/**
 * 本目录下的资源(图片,style.properties).
 */
public class Res {

    public static InputStream getResourceAsStream(String name) {
        // The name resolves relative to this class's package unless it starts with "/".
        // Class.getResourceAsStream returns null when nothing is found.
        return Res.class.getResourceAsStream(name);
    }
}
