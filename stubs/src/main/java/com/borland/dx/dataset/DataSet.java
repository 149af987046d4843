// Stand-in for com.borland.dx.dataset.DataSet (Borland DataExpress): an in-memory row set with a cursor, editing and pending insert/update/delete status.
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet extends ReadWriteRow {
	protected static final int LOADED = 0, INSERTED = 1, UPDATED = 2, DELETED = 3;

	// 一行: 内部行号, 当前值, 修改前的值, 待保存状态
	protected static class Row {
		public long id;
		public Object[] values;
		public Object[] original;
		public int status;
	}

	private final List<Row> rows = new ArrayList<Row>();
	private final List<Row> deleted = new ArrayList<Row>();
	private long nextId = 1;
	private int cur = -1;
	private Row pinned;
	private boolean open;
	private boolean editable = true;
	private boolean editing;
	private Object[] editBackup;
	private int editStatus;

	Object[] values() {
		Row r = current();
		return r == null ? null : r.values;
	}

	protected Row current() {
		if (pinned != null)
			return pinned;
		return cur >= 0 && cur < rows.size() ? rows.get(cur) : null;
	}

	// 保存变化时把某行(含已删除行)设为当前行, null 恢复游标
	protected void pin(Row r) {
		pinned = r;
	}

	protected List<Row> rows() {
		return rows;
	}

	protected List<Row> deletedRows() {
		return deleted;
	}

	protected Row newRow(Object[] values, Object[] original, int status) {
		Row r = new Row();
		r.id = nextId++;
		r.values = values;
		r.original = original;
		r.status = status;
		return r;
	}

	protected void setColumnsInternal(Column[] cols) {
		columns = cols.clone();
	}

	void set(int i, Object value) {
		Row r = current();
		if (r == null)
			throw new DataSetException("No current row");
		if (!editable)
			throw new DataSetException("DataSet is not editable");
		if (!editing) {
			editing = true;
			editBackup = r.values.clone();
			editStatus = r.status;
		}
		if (r.status == LOADED) {
			r.original = r.values.clone();
			r.status = UPDATED;
		}
		r.values[i] = value;
	}

	public void setColumns(Column[] cols) {
		setColumnsInternal(cols);
	}

	public boolean open() {
		if (open)
			return false;
		open = true;
		return true;
	}

	public boolean close() {
		if (editing)
			post();
		boolean was = open;
		open = false;
		return was;
	}

	public boolean isOpen() {
		return open;
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditing() {
		return editing;
	}

	private boolean moveTo(int i) {
		if (editing)
			post();
		if (i < 0 || i >= rows.size())
			return false;
		cur = i;
		return true;
	}

	public boolean first() {
		return moveTo(0);
	}

	public boolean last() {
		return moveTo(rows.size() - 1);
	}

	public boolean next() {
		return moveTo(cur + 1);
	}

	public boolean prior() {
		return moveTo(cur - 1);
	}

	public boolean atLast() {
		return cur == rows.size() - 1;
	}

	public boolean goToInternalRow(long internalRow) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).id == internalRow)
				return moveTo(i);
		return false;
	}

	public void insertRow(boolean before) {
		if (!editable)
			throw new DataSetException("DataSet is not editable");
		if (editing)
			post();
		int at = rows.isEmpty() ? 0 : (before ? Math.max(cur, 0) : cur + 1);
		rows.add(at, newRow(new Object[columns.length], null, INSERTED));
		cur = at;
		editing = true;
		editBackup = null;
		editStatus = INSERTED;
	}

	/**
	 * Posting only ends the edit and keeps the values as they are; unlike DataExpress, it checks
	 * no column constraints such as required values.
	 */
	public void post() {
		editing = false;
		editBackup = null;
	}

	public void cancel() {
		if (!editing)
			return;
		Row r = current();
		if (editBackup == null) {
			rows.remove(cur);
			cur = Math.min(cur, rows.size() - 1);
		} else {
			r.values = editBackup;
			r.status = editStatus;
			if (editStatus == LOADED)
				r.original = null;
		}
		editing = false;
		editBackup = null;
	}

	public void deleteRow() {
		Row r = current();
		if (r == null)
			throw new DataSetException("No current row");
		editing = false;
		editBackup = null;
		rows.remove(cur);
		if (r.status != INSERTED) {
			if (r.status == LOADED)
				r.original = r.values.clone();
			r.status = DELETED;
			deleted.add(r);
		}
		cur = Math.min(cur, rows.size() - 1);
	}

	// 插入(insert 为 true 时)或就地, 用前一行的值填当前行
	public void dittoRow(boolean insert, boolean entireRow) {
		int from = insert ? cur : cur - 1;
		if (from < 0 || from >= rows.size())
			return;
		Object[] src = rows.get(from).values.clone();
		if (insert)
			insertRow(false);
		for (int i = 0; i < src.length; i++)
			set(i, src[i]);
	}

	public void addRow(ReadRow row) {
		if (editing)
			post();
		Object[] v = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			int j = row.index(columns[i].getColumnName());
			if (j >= 0)
				v[i] = row.values()[j];
		}
		rows.add(newRow(v, null, INSERTED));
	}

	public void getDataRow(DataRow row) {
		Object[] v = values();
		if (v == null)
			throw new DataSetException("No current row");
		for (int i = 0; i < columns.length; i++) {
			int j = row.index(columns[i].getColumnName());
			if (j >= 0)
				row.values[j] = v[i];
		}
	}

	// 内部行号 INTERNALROW 也可按列名读取
	public long getLong(String name) {
		if (index(name) < 0 && "INTERNALROW".equalsIgnoreCase(name)) {
			Row r = current();
			if (r == null)
				throw new DataSetException("No current row");
			return r.id;
		}
		return super.getLong(name);
	}

	// resolved 为 true 时该行的变化视为已保存, 否则保持待保存
	public void resetPendingStatus(long internalRow, boolean resolved) {
		if (!resolved)
			return;
		for (Row r : rows)
			if (r.id == internalRow) {
				r.status = LOADED;
				r.original = null;
			}
		for (int i = deleted.size() - 1; i >= 0; i--)
			if (deleted.get(i).id == internalRow)
				deleted.remove(i);
	}
}
