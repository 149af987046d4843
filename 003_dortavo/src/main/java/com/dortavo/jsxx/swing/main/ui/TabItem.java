/*
 * Pairs a tab header with the content MainPanel shows when it is selected.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;

import javax.swing.JComponent;

/**
 * 标签页项
 * 
 */
public interface TabItem {

    ContentTabPanel getTabPanel();

    JComponent getContent();
    
}
