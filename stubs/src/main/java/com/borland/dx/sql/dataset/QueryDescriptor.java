// Stand-in for com.borland.dx.sql.dataset.QueryDescriptor (Borland DataExpress): the database, SQL text and parameters of a query.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ParameterRow;

public class QueryDescriptor {
	final Database database;
	final String query;
	final ParameterRow parameters;

	// loadOption: 只支持一次全部载入
	public QueryDescriptor(Database database, String query, ParameterRow parameters, boolean executeOnOpen,
			int loadOption) {
		this.database = database;
		this.query = query;
		this.parameters = parameters;
	}
}
