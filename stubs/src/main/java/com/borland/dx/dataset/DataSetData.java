// Stand-in for com.borland.dx.dataset.DataSetData (Borland DataExpress): a serializable copy of a data set's columns, rows and pending changes.
package com.borland.dx.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSetData implements Serializable {
	private final Column[] columns;
	private final List<Object[]> values = new ArrayList<Object[]>();
	private final List<Object[]> originals = new ArrayList<Object[]>();
	private final List<Integer> statuses = new ArrayList<Integer>();

	private DataSetData(Column[] columns) {
		this.columns = columns;
	}

	public static DataSetData extractDataSet(DataSet dataSet) {
		if (dataSet.isEditing())
			dataSet.post();
		DataSetData d = new DataSetData(dataSet.getColumns());
		List<DataSet.Row> all = new ArrayList<DataSet.Row>(dataSet.rows());
		all.addAll(dataSet.deletedRows());
		for (DataSet.Row r : all) {
			d.values.add(r.values.clone());
			d.originals.add(r.original == null ? null : r.original.clone());
			d.statuses.add(r.status);
		}
		return d;
	}

	// 追加到数据集; 数据集还没有列时取这里的列, 否则按列名对应
	public void loadDataSet(DataSet dataSet) {
		if (dataSet.getColumns().length == 0)
			dataSet.setColumnsInternal(columns);
		Column[] target = dataSet.getColumns();
		int[] map = new int[target.length];
		for (int i = 0; i < target.length; i++) {
			map[i] = -1;
			for (int j = 0; j < columns.length; j++)
				if (columns[j].getColumnName().equalsIgnoreCase(target[i].getColumnName()))
					map[i] = j;
		}
		for (int k = 0; k < values.size(); k++) {
			Object[] o = originals.get(k);
			DataSet.Row r = dataSet.newRow(pick(values.get(k), map), o == null ? null : pick(o, map), statuses.get(k));
			if (r.status == DataSet.DELETED)
				dataSet.deletedRows().add(r);
			else
				dataSet.rows().add(r);
		}
	}

	private static Object[] pick(Object[] src, int[] map) {
		Object[] v = new Object[map.length];
		for (int i = 0; i < map.length; i++)
			if (map[i] >= 0)
				v[i] = src[map[i]];
		return v;
	}
}
