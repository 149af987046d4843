package com.dortavo.pub;

import javax.swing.JTable;

/**
 * <p>
 * Title: 单元格校验接口
 * </p>
 * <p>
 * Description: 配合TTableModel规则检查单个单元格是否符合填写要求，<br>
 * 形成通用的填表单元格支持机制
 * </p>
 */
public interface IIsCellValid {
	/**
	 * 用中文提示单元格是否有效
	 * 
	 * @param table
	 *            校验的表
	 * @param row
	 * @param col
	 * @param value
	 *            该单元格最后修改的值
	 * @return 0：有效 1：无效
	 */
	public int isValid(JTable table, int row, int col, Object value);

}
