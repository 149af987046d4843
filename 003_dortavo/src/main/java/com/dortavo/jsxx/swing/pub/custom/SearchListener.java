/*
 * Callbacks for a search box: typing begins, text changes, text cleared.
 */
package com.dortavo.jsxx.swing.pub.custom;

/**
 * 搜索框的监听:开始输入,输入变化,取消(清空).
 */
public interface SearchListener {
    public void onSearchBegin();

    public void onSearch(String text);

    public void onSearchCanceled();
}
