package com.dortavo.pub;

/**
 * <p>Title: 获取焦点接口</p>
 * <p>Description: 定义获取焦点的机制</p>
 */

public interface IMyGetDefaultFocus {
	/**
	 * Moves input focus to the component's default field.
	 */
	public void getDefaultFocus();
}
