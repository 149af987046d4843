/*
 * Holder that tracks one selected AbstractItem through a getter and setter pair.
 */
package com.dortavo.jsxx.swing.pub;

/**
 * 项分组
 */
public interface ItemGroup {

	AbstractItem getSelectedItem();
	void setSelectedItem(AbstractItem item);

}
