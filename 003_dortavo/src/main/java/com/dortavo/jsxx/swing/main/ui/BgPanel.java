/*
 * Login-window background panel that paints login_bg.png stretched to the panel's current size
 * over the normal painting. When ResUtils returns null, only the default painting happens.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 登录窗口的背景:铺满的背景图.
 */
public class BgPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final ImageIcon bg = ResUtils.getImageIcon("login_bg.png");

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bg != null) {
            g.drawImage(bg.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
