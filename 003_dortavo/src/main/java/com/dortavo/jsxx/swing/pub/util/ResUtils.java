/*
 * Loads icons from the classpath image folder, and emoticons by name, classpath path or URL.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * 图片资源:/com/dortavo/jsxx/swing/pub/res/images/下的图标,emoticons/下的表情.
 */
public class ResUtils {
    private static final String IMAGES = "/com/dortavo/jsxx/swing/pub/res/images/";
    private static final String EMOTICONS = IMAGES + "emoticons/";
    private static final String BQ_EXT = ".gif";

    /**
     * 图标;找不到时为null.
     */
    public static ImageIcon getImageIcon(String name) {
        // An absolute classpath lookup; a missing resource gives null rather than an icon without
        // an image.
        URL url = ResUtils.class.getResource(IMAGES + name);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * 缩放到w×h的图标;找不到时为null.
     */
    public static ImageIcon getImageIcon(String name, int w, int h) {
        ImageIcon icon = getImageIcon(name);
        if (icon == null) {
            return null;
        }
        // Scaled with SCALE_SMOOTH to exactly w×h, without keeping the aspect ratio.
        return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }

    /**
     * 表情图标:name为表情名(emoticons/下的"名称.gif"),或getBqIcon所得图标的地址
     * (ImageIcon.toString()即其URL);找不到时为null.
     */
    public static ImageIcon getBqIcon(String name) {
        if (name == null) {
            return null;
        }
        URL url = null;
        // The branch is chosen by the string's shape. Any ":" means a full URL, such as an icon's
        // toString. Otherwise a "/" means a classpath path, and anything else is a bare name under
        // emoticons/. For example, "smile" resolves to emoticons/smile.gif, while "smile.png"
        // keeps its own extension.
        if (name.contains(":")) {
            try {
                url = new URL(name);
            } catch (MalformedURLException ex) {
                // A malformed URL yields null, just like a missing resource.
                url = null;
            }
        } else if (name.contains("/")) {
            url = ResUtils.class.getResource(name);
        } else {
            url = ResUtils.class.getResource(EMOTICONS + name + (name.contains(".") ? "" : BQ_EXT));
        }
        return url == null ? null : new ImageIcon(url);
    }
}
