// Stand-in for com.borland.dx.dataset.ParameterRow (Borland DataExpress): the parameters of a query, bound in column order.
package com.borland.dx.dataset;

import java.util.Arrays;

public class ParameterRow extends ReadWriteRow {
	private Object[] values = new Object[0];

	public ParameterRow() {
	}

	/**
	 * Unlike DataExpress, parameterType is ignored: every parameter is bound as an input value.
	 */
	public void addColumn(String name, int dataType, int parameterType) {
		columns = Arrays.copyOf(columns, columns.length + 1);
		columns[columns.length - 1] = new Column(name, name, dataType);
		values = Arrays.copyOf(values, values.length + 1);
	}

	Object[] values() {
		return values;
	}

	void set(int i, Object value) {
		values[i] = value;
	}
}
