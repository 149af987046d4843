/*
 * Callback after a table edit, given the cell, value and changed-column list.
 */
package com.dortavo.pub;

import java.util.Vector;

/**
 * <p>Title: 重载表格修改后完成的更新内容</p>
 */

public interface IRenewChangedColumn {
  public int renewChangedColumn(int row, int col, Object value, Vector colChanged);
}
