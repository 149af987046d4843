/*
 * Frame title bar without a minimize button, for undecorated dialogs.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Window;

/**
 * 无边框对话框的标题栏:图标,标题与关闭按钮.
 */
public class DialogTitlePanel extends FrameTitlePanel {
    private static final long serialVersionUID = 1L;

    public DialogTitlePanel(Window window) {
        super(window, false);
    }
}
