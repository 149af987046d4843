// Stand-in for com.borland.dx.dataset.Column (Borland DataExpress): a named, typed column.
package com.borland.dx.dataset;

import java.io.Serializable;

public class Column implements Cloneable, Serializable {
	private final String columnName;
	private final String caption;
	private final int dataType;

	public Column(String columnName, String caption, int dataType) {
		this.columnName = columnName;
		this.caption = caption;
		this.dataType = dataType;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getDataType() {
		return dataType;
	}

	public Object clone() {
		return new Column(columnName, caption, dataType);
	}
}
