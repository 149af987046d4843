/*
 * Serves style settings from style.properties through one lazily created shared instance, with a
 * caller-given default for each lookup. It builds a default Font from the normal_font_* keys and
 * reuses the cached one when the requested style and size match. If loading fails, the error is
 * logged and every lookup falls back to its default.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.pub.res.images.Res;

import java.awt.Font;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

public class StyleManager {

    /**
     * Created on the first getInstance call.
     */
    private static StyleManager instance;
    private final Properties pps = new Properties();
    private Font defFont;

    private StyleManager() {

        try {
            pps.load(Res.getResourceAsStream("style.properties"));
        } catch (IOException ex) {
            // Construction goes on with empty properties, so every getter returns its default.
            Log.L.log(Level.SEVERE, null, ex);
        }

    }

    /**
     * getLab and getColorCode are both plain lookups; neither parses or checks the value.
     */
    public String getLab(String key, String def) {
        return getProperty(key, def);
    }

    public String getColorCode(String key, String def) {
        return getProperty(key, def);
    }

    public String getProperty(String key, String def) {
        return pps.getProperty(key, def);
    }

    public Font getDefFont() {
        if (defFont == null) {
            // Built once and then reused, since the properties are never changed after loading.
            defFont = new Font(getDefFontName(), getDefFontStyle(), getDefFontSize());
        }
        return defFont;
    }

    public Font getDefFont(int size) {
        // Returns the shared cached Font when the size matches, and a new Font otherwise.
        if (size == getDefFontSize()) {
            return getDefFont();
        }
        return new Font(getDefFontName(), getDefFontStyle(), size);
    }

    public Font getDefFont(int style, int size) {
        if (style == getDefFontStyle() && size == getDefFontSize()) {
            return getDefFont();
        }
        return new Font(getDefFontName(), style, size);
    }

    public String getDefFontName() {
        return getProperty("normal_font_name", "宋体");
    }

    public int getDefFontStyle() {
        // Integer.valueOf throws NumberFormatException for a non-numeric value. The default 0 is
        // Font.PLAIN.
        return Integer.valueOf(getProperty("normal_font_style", "0"));
    }

    public int getDefFontSize() {
        return Integer.valueOf(getProperty("normal_font_size", "12"));
    }

    public static StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }
}
