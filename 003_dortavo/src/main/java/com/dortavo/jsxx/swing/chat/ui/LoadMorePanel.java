/*
 * A transparent, centred row holding one link-coloured label with a hand cursor. Callers change
 * the label through getLabText. The loading state is read purely from whether the label text
 * equals "...", and getText gives the text to restore afterwards.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Colors;

import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * "加载更多"一行:点击标签加载;加载中标签显示"...",结束后恢复原文字(getText).
 */
public class LoadMorePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** 加载中标签显示的文字. */
    private static final String LOADING = "...";

    private final String text;
    private final JLabel labText;

    public LoadMorePanel(String text) {
        // The row is centred with no horizontal gap and a 2-pixel vertical gap.
        super(new FlowLayout(FlowLayout.CENTER, 0, 2));
        this.text = text;
        setOpaque(false);
        labText = new JLabel(text);
        labText.setForeground(Colors.LINK_BT_FG);
        labText.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(labText);
    }

    public JLabel getLabText() {
        return labText;
    }

    /** 原来的文字. */
    public String getText() {
        return text;
    }

    public boolean isInLoading() {
        return LOADING.equals(labText.getText());
    }
}
