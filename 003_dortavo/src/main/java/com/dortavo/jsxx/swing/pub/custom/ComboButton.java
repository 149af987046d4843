/*
 * A split button: a JButton used as a container that holds a main button and an arrow button, both
 * able to open one shared popup menu below the whole component. With clickOnlyShowPopup true, the
 * default, the main button also opens the menu. When it is false the main button does nothing by
 * itself, and callers attach their own listener through getBtClick.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 带下拉菜单的按钮(本身作为容器):左边为主按钮(getBtClick),右边的箭头弹出菜单.
 * clickOnlyShowPopup为true时,点主按钮也只弹出菜单.
 */
public class ComboButton extends JButton {
    private static final long serialVersionUID = 1L;

    private final JButton btClick = new JButton();
    private final JButton btArrow = new JButton("▾");
    private final JPopupMenu popup = new JPopupMenu();
    private boolean clickOnlyShowPopup = true;

    public ComboButton() {
        setLayout(new BorderLayout());
        setBorderPainted(false);
        // The outer button paints no border, fill or focus, so only the two inner buttons are
        // visible.
        setContentAreaFilled(false);
        setFocusPainted(false);
        btArrow.setMargin(new Insets(0, 2, 0, 2));
        add(btClick, BorderLayout.CENTER);
        add(btArrow, BorderLayout.EAST);
        btArrow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
        btClick.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (clickOnlyShowPopup) {
                    showPopup();
                }
            }
        });
    }

    private void showPopup() {
        // The popup is anchored at this component's bottom-left corner: x 0, y equal to its
        // height.
        popup.show(this, 0, getHeight());
    }

    public JButton getBtClick() {
        return btClick;
    }

    public void setClickOnlyShowPopup(boolean b) {
        this.clickOnlyShowPopup = b;
    }

    /**
     * Overload of Container.add for menu items: the item goes into the popup, not into this
     * container.
     */
    public JMenuItem add(JMenuItem item) {
        return popup.add(item);
    }

    @Override
    public void setMargin(Insets m) {
        super.setMargin(m);
        // These overrides can run from the superclass constructor before the final fields are
        // assigned, hence the null checks.
        if (btClick != null) {
            btClick.setMargin(m);
        }
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (btClick != null) {
            btClick.setFont(font);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (btClick != null) {
            btClick.setEnabled(enabled);
            btArrow.setEnabled(enabled);
        }
    }
}
