/*
 * Strips BasicTabbedPaneUI down to the bare minimum. Zero content and tab insets remove the
 * padding around the content and the tabs. The empty paint overrides draw no content border, no
 * tab border and no focus ring, which leaves the tabs to the components they show.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * 聊天窗口多页签的外观:不画页签与内容区的边框,页签由TabPanel自行绘制.
 */
public class ChatTabbedPaneUI extends BasicTabbedPaneUI {

    @Override
    protected Insets getContentBorderInsets(int tabPlacement) {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
            java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected) {
    }
}
