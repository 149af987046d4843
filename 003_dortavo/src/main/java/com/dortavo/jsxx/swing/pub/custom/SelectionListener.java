/*
 * Callback given the new selection state whenever it changes.
 */
package com.dortavo.jsxx.swing.pub.custom;

/**
 * 选中状态变化的监听.
 */
public interface SelectionListener {
    public void onSelectedChanged(boolean selected);
}
