package com.dortavo.pub;

/**
 * <p>Title: 表格操作中对用户的操作权限校验</p>
 * <p>Description: 
 * 按功能标识校验用户对表格的操作权限
 * </p>
 */

public interface ITableRight {
	/**
	 * Function ids passed to check; each value is the key the implementation tests.
	 */
	public static final String FUNC_HEAD = "head";//表头信息修改
	public static final String FUNC_PRINTSETUP = "printsetup";//打印设置
	public static final String FUNC_PRINTPREVIEW = "printpreview";//打印预览
	public static final String FUNC_PRINT = "print";//打印
	public static final String FUNC_EXCEL = "expexcel";//到Excel
	public static final String FUNC_PDF = "exppdf";//到pdf

	/**
	 * Returns true when the user may use the given function.
	 */
	public boolean check(String funcId);
}
