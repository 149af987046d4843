/*
 * Supplies MainPanel's tabs: list() gives the strip to build, and named getters pick specific tabs
 * to select.
 */
package com.dortavo.jsxx.swing.main.ui;

import java.util.List;

/**
 * 标签页项提供者
 * 
 */
public interface TabItemProvider {

    TabItem getAppItem();

    TabItem getSessionItem();

    TabItem getFriendItem();

    TabItem getDiscussItem();

    TabItem getQunIem();
    
    /**
     * 取得当前应该显示的标签列表
     * @return 
     */
    List<TabItem> list();
    
}
