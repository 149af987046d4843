/*
 * A tab header made of a title label, which also carries the icon, and a close label on the right.
 * Its look comes from two flags. A selected tab is opaque in the chat panel colour and shows the
 * close label. An unselected tab that requests attention is opaque in REQUEST_ACTIVE_BG. A tab
 * with neither flag is not opaque, so its parent shows through. setSelected works out the look;
 * setReqeustActive sets the attention look directly and otherwise defers to setSelected.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 聊天窗口中一个会话的页签:图标、标题与关闭按钮.选中时高亮;未选中而有新消息(请求激活)时以醒目色提示.
 */
public class TabPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public static final Dimension PREFERRED_SIZE = new Dimension(150, 40);
    private static final Color REQUEST_ACTIVE_BG = new Color(255, 210, 120);

    private final JLabel labTitle = new JLabel();
    private final JLabel btClose = new JLabel(ImageIcons.CLOSE_16);
    private ImageIcon icon;
    private boolean selected;
    private boolean reqeustActive;

    public TabPanel(String title, ImageIcon icon) {
        super(new BorderLayout(4, 0));
        setPreferredSize(PREFERRED_SIZE);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        labTitle.setText(title);
        add(labTitle, BorderLayout.CENTER);
        add(btClose, BorderLayout.EAST);
        btClose.setVisible(false);
        setIcon(icon);
        // Sets the initial idle look; at this point reqeustActive is still false.
        setSelected(false);
    }

    public JLabel getBtClose() {
        return btClose;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
        labTitle.setIcon(icon);
    }

    public void setTitle(String title) {
        labTitle.setText(title);
    }

    public boolean isSelected() {
        return selected;
    }

    /** 设置选中状态,并恢复该状态下的外观(清除悬停效果). */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            // Selecting a tab clears the request, so a selected tab never keeps it. Calling
            // setReqeustActive(true) on a selected tab goes through setSelected and clears the
            // flag again.
            reqeustActive = false;
        }
        setOpaque(selected || reqeustActive);
        setBackground(selected || !reqeustActive ? Colors.CHAT_PANEL_BG : REQUEST_ACTIVE_BG);
        btClose.setVisible(selected);
        repaint();
    }

    public boolean isReqeustActive() {
        return reqeustActive;
    }

    public void setReqeustActive(boolean reqeustActive) {
        this.reqeustActive = reqeustActive;
        if (reqeustActive && !selected) {
            setOpaque(true);
            setBackground(REQUEST_ACTIVE_BG);
        } else {
            // This branch covers clearing the request and requesting on a selected tab; both
            // recompute the look from the current selected state.
            setSelected(selected);
        }
        repaint();
    }
}
