/*
 * An icon-only button with no border, fill or focus painting that switches among normal, hover and
 * pressed icons on mouse events; an unset icon leaves the current one showing.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 只显示图标的按钮,鼠标悬停、按下时换用相应图标.
 */
public class IconButton extends JButton {
    private static final long serialVersionUID = 1L;

    private Icon iconNormal;
    private Icon iconHover;
    private Icon iconDown;

    public IconButton() {
        this(null);
    }

    public IconButton(Icon icon) {
        super(icon);
        // The icon given to the constructor becomes the normal-state icon.
        this.iconNormal = icon;
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                show(iconHover);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                show(iconNormal);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                show(iconDown);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Released inside shows the hover icon again, released outside shows the normal
                // one.
                show(contains(e.getPoint()) ? iconHover : iconNormal);
            }
        });
    }

    private void show(Icon icon) {
        if (icon != null) {
            super.setIcon(icon);
        }
    }

    /**
     * Shows the icon immediately; the hover and pressed setters only take effect on the next mouse
     * event.
     */
    public void setIconNormal(Icon icon) {
        this.iconNormal = icon;
        super.setIcon(icon);
    }

    public void setIconHover(Icon icon) {
        this.iconHover = icon;
    }

    public void setIconDown(Icon icon) {
        this.iconDown = icon;
    }
}
