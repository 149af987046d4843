/*
 * A clickable label that swaps among normal, hover and pressed icons as mouse events arrive; a
 * state whose icon is unset leaves the current icon in place.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * 像按钮一样随鼠标悬停、按下而换图标的标签.
 */
public class ButtonLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private Icon normalIcon;
    private Icon hoverIcon;
    private Icon downIcon;

    public ButtonLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                show(hoverIcon);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                show(normalIcon);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                show(downIcon);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // On release the icon depends on where the pointer is: still inside shows the
                // hover icon, dragged outside shows the normal one.
                show(contains(e.getPoint()) ? hoverIcon : normalIcon);
            }
        });
    }

    private void show(Icon icon) {
        if (icon != null) {
            setIcon(icon);
        }
    }

    /**
     * Shows the icon at once, unlike the hover and pressed setters, whose icons only appear on the
     * next matching mouse event.
     */
    public void setNormalIcon(Icon icon) {
        this.normalIcon = icon;
        setIcon(icon);
    }

    public void setHoverIcon(Icon icon) {
        this.hoverIcon = icon;
    }

    public void setDownIcon(Icon icon) {
        this.downIcon = icon;
    }
}
