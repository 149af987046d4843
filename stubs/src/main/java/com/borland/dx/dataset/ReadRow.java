// Stand-in for com.borland.dx.dataset.ReadRow (Borland DataExpress): read access to the values of a row by column index or name.
package com.borland.dx.dataset;

public abstract class ReadRow {
	Column[] columns = new Column[0];

	// 当前行的值, 没有当前行时为 null
	abstract Object[] values();

	int index(String name) {
		for (int i = 0; i < columns.length; i++)
			if (columns[i].getColumnName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	int columnIndex(String name) {
		int i = index(name);
		if (i < 0)
			throw new DataSetException("No such column: " + name);
		return i;
	}

	Object value(int i) {
		Object[] v = values();
		if (v == null)
			throw new DataSetException("No current row");
		return v[i];
	}

	public Column[] getColumns() {
		return columns.clone();
	}

	public Object getObject(int i) {
		return value(i);
	}

	public long getLong(int i) {
		Object v = value(i);
		return v == null ? 0 : ((Number) v).longValue();
	}

	public long getLong(String name) {
		return getLong(columnIndex(name));
	}
}
