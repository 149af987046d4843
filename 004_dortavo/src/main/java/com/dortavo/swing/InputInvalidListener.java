package com.dortavo.swing;

/**
 * 输入了不合法的字符时的通知
 */
public interface InputInvalidListener {
	/**
	 * @param offs 输入位置
	 * @param str 输入的字符
	 * @param msg 不合法的原因
	 */
	public void invalid(int offs, String str, String msg);
}
