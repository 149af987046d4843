/*
 * Holds one table row as parallel arrays of original values, current values and per-column changed
 * flags. It also keeps row-level inserted, updated, deleted and selected flags that callers set
 * themselves; column edits never set the updated flag. moveCurrentToOrig accepts the current
 * values and clearUpdated reverts to the originals, and each clears the changed flags.
 */
package com.dortavo.util;

import java.sql.SQLException;

/**
 * 表格的一行：每列有原值和当前值，另有插入、修改、删除、选中标志(RowTable使用)
 */
public class Row implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Object[] origVals;
	private Object[] currentVals;
	private boolean[] colsChanged;
	private boolean inserted = false;
	private boolean updated = false;
	private boolean deleted = false;
	private boolean selected = false;

	public Row(int numCols) {
		origVals = new Object[numCols];
		currentVals = new Object[numCols];
		colsChanged = new boolean[numCols];
	}

	private void checkIndex(int idx) throws SQLException {
		// Bad column numbers raise SQLException instead of an array index error.
		if (idx < 0 || idx >= currentVals.length)
			throw new SQLException("列序号越界: " + idx);
	}

	/**
	 * 设置列的初始值(原值与当前值相同，不算修改)
	 */
	public void initColumnObject(int idx, Object val) throws SQLException {
		checkIndex(idx);
		origVals[idx] = val;
		currentVals[idx] = val;
		colsChanged[idx] = false;
	}

	public void setColumnObject(int idx, Object val) throws SQLException {
		checkIndex(idx);
		currentVals[idx] = val;
		// The column is marked as changed even when the new value equals the old one.
		colsChanged[idx] = true;
	}

	public Object getColumnObject(int idx) throws SQLException {
		checkIndex(idx);
		return currentVals[idx];
	}

	public Object getOrigColumnObject(int idx) throws SQLException {
		checkIndex(idx);
		return origVals[idx];
	}

	public boolean getColumnUpdated(int idx) throws SQLException {
		checkIndex(idx);
		return colsChanged[idx];
	}

	public int getColumnCount() {
		return currentVals.length;
	}

	/**
	 * 把当前值转为原值，并清除修改标志
	 */
	public void moveCurrentToOrig() {
		// Example: init column 0 to "a", then set "b"; here the original becomes "b" and the flag
		// clears, whereas clearUpdated would restore "a". The inserted and deleted flags are left
		// as they are.
		for (int i = 0; i < currentVals.length; i++) {
			origVals[i] = currentVals[i];
			colsChanged[i] = false;
		}
		updated = false;
	}

	public boolean getInserted() {
		return inserted;
	}

	public void setInserted() {
		inserted = true;
	}

	public void clearInserted() {
		inserted = false;
	}

	public boolean getUpdated() {
		return updated;
	}

	public void setUpdated() {
		updated = true;
	}

	/**
	 * 放弃修改：当前值恢复为原值
	 */
	public void clearUpdated() {
		for (int i = 0; i < currentVals.length; i++) {
			currentVals[i] = origVals[i];
			colsChanged[i] = false;
		}
		updated = false;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted() {
		deleted = true;
	}

	public void clearDeleted() {
		deleted = false;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
