/*
 * A cell-check hook for table editing: both overloads take the table, row, column and new value
 * and return an int, and the second adds a boolean check flag.
 */
package com.dortavo.pub;

import javax.swing.JTable;

/**
 * <p>Title: 单元格校验接口</p>
 * <p>Description: 配合TTableModel规则检查单个单元格是否符合填写要求，<br>形成通用的填表单元格支持机制</p>
 */
public interface ICheckCellValid {
  public int isCellValid(JTable table, int row, int col, Object value);
  public int isCellValid(JTable table, int row, int col, Object value, boolean check);
}
