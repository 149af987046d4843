package com.dortavo.pub;

/**
 * <p>Title: 更新数据</p>
 * <p>Description: 规范软件中数据更新的机制,定义通用的数据更新接口</p>
 */

public interface IUpdatePanel {
	/**
	 * Adds obj as a new record.
	 */
	public void addRecord(Object obj);
	/**
	 * Applies obj as a change to an existing record.
	 */
	public void updateRecord(Object obj);
}
