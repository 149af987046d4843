// Stand-in for com.borland.dx.sql.dataset.Database (Borland DataExpress): wraps the JDBC connection the query data sets use.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSetException;

import java.sql.Connection;
import java.sql.SQLException;

public class Database {
	private Connection connection;

	public void setJdbcConnection(Connection connection) {
		this.connection = connection;
	}

	Connection connection() {
		if (connection == null)
			throw new DataSetException("Database has no connection");
		return connection;
	}

	public void closeConnection() {
		if (connection == null)
			return;
		try {
			connection.close();
		} catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		} finally {
			connection = null;
		}
	}
}
