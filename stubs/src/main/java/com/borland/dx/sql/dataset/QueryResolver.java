// Stand-in for com.borland.dx.sql.dataset.QueryResolver (Borland DataExpress): how a query data set's changes are written back.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ResolverAdapter;

import java.util.ArrayList;
import java.util.List;

public class QueryResolver {
	// 更新模式: 1 按所有列定位行, 2 按主键, 3 按主键和改动的列
	static final int ALL_COLUMNS = 1, KEY_COLUMNS = 2, CHANGED_COLUMNS = 3;

	Database database;
	int updateMode = ALL_COLUMNS;
	final List<ResolverAdapter> listeners = new ArrayList<ResolverAdapter>();

	public void setDatabase(Database database) {
		this.database = database;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public void addResolverListener(ResolverAdapter listener) {
		listeners.add(listener);
	}
}
