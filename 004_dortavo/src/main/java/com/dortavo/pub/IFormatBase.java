package com.dortavo.pub;

/**
 * <p>Title: 格式化接口</p>
 * <p>Description: 描述格式化的统一接口</p>
 */

public interface IFormatBase {
	/**
	 * Converts any object into its display string.
	 */
	public String format(Object obj);
}
