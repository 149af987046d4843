// Stand-in for com.borland.dx.dataset.DataRow (Borland DataExpress): a detached row with the columns of a data set.
package com.borland.dx.dataset;

public class DataRow extends ReadWriteRow {
	Object[] values;

	public DataRow(DataSet dataSet) {
		columns = dataSet.getColumns();
		values = new Object[columns.length];
	}

	Object[] values() {
		return values;
	}

	void set(int i, Object value) {
		values[i] = value;
	}

	// 按列名复制到目标行, 目标没有的列略过
	public void copyTo(DataRow dest) {
		for (int i = 0; i < columns.length; i++) {
			int j = dest.index(columns[i].getColumnName());
			if (j >= 0)
				dest.values[j] = values[i];
		}
	}
}
