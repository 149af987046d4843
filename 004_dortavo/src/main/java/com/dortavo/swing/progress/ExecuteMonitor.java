package com.dortavo.swing.progress;

/**
 * 执行进度及日志回调接口
 * 
 */
public interface ExecuteMonitor {
	/**
	 * 设置最大值
	 * 
	 * @param maxValue
	 */
	public void fireMaxValue(int maxValue);

	/**
	 * 设置当前值
	 * 
	 * @param value
	 * @param message
	 */
	public void fireCurValue(int value, String message);

	/**
	 * 设置提示信息
	 * 
	 * @param message
	 */
	public void fireMessage(String message);
}
