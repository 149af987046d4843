/*
 * A borderless, transparent button whose three state images map onto Swing's own icon, rollover
 * icon and pressed icon, so JButton itself does the swapping.
 */
package com.dortavo.jsxx.swing.pub.custom;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 由图片构成的按钮:常态、悬停、按下各一张.
 */
public class ImageButton extends JButton {
    private static final long serialVersionUID = 1L;

    public ImageButton() {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        // Rollover must be enabled for the hover image to appear.
        setRolloverEnabled(true);
    }

    public void setNormalIcon(Icon icon) {
        setIcon(icon);
    }

    public void setHoverIcon(Icon icon) {
        setRolloverIcon(icon);
    }

    public void setDownIcon(Icon icon) {
        setPressedIcon(icon);
    }
}
