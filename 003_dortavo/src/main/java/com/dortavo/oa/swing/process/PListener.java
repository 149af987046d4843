/*
 * Callbacks for refreshing to-do lists after an instance is created or approved.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.oa.im.entity.OAProcessInst;

public interface PListener {
	/**
	 * 新建后的最后一步，用于子类刷新待办表格
	 */
	void afterCreated(OAProcessInst inst);

	/**
	 * 在审批后刷新待办。
	 */
	void afterSp(OAProcessInst inst);
}
