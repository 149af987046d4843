/*
 * Copies the rows of one database table into a DBF file. Column metadata is turned into DBF field
 * definitions, a count(*) query gives the writer its record total up front, and each row of a
 * select * is then added as an object array. Exceptions are printed rather than thrown, and the
 * finally block closes the writer, file, result set, statement and connection.
 */
package com.dortavo.test;

import com.dortavo.dbf.DBFWriter;
import com.dortavo.dbf.JDBFException;
import com.dortavo.dbf.JDBField;

import eb.dao.utils.JdbcUtils;
import eb.io.IOUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class Table2Dbf {

	public static void main(String[] args) {
		Connection con = getConnection();
		DatabaseMetaData dbMeta = null;
		ResultSet rs = null;
		FileOutputStream objfile = null;
		PreparedStatement pt = null;
		DBFWriter writer = null;
		String tablename = "kszw_qs";
		try {
			dbMeta = con.getMetaData();
			// The login user name serves as the schema, and the table name is upper-cased to match
			// identifiers stored in upper case.
			String schema = dbMeta.getUserName();

			rs = dbMeta.getColumns("".toUpperCase(), schema, tablename
					.toUpperCase(), "%");

			ObjectOutputStream p = null;
			objfile = new FileOutputStream("e:\\table2dbf.dbf");
			
			// Field order follows the metadata rows, which sets the order each record's values
			// must follow.
			JDBField[] field = getDBField(rs);
			rs.close();
			pt = con.prepareStatement("select count(*) as totalCount from "
					+ tablename);
			rs = pt.executeQuery();
			int rowCount = 0;
			if (rs.next())
				rowCount = rs.getInt("totalCount");
			// The row total from count(*) is handed to the writer before any record is added.
			writer = new DBFWriter(objfile, field, rowCount);
			// All columns are selected, so each record reads field.length values.
			rs.close();
			pt.close();
			pt = con.prepareStatement(" select *  from " + tablename);
			rs = pt.executeQuery();

			while (rs.next()) {
				Object[] obj = new Object[field.length];
				for (int k = 0; k < obj.length; k++) {
					// JDBC columns are numbered from 1, so slot k takes column k + 1.
					obj[k] = rs.getObject(k + 1);
				}
				writer.addRecord(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The writer is closed before the stream it writes to, and a failure there is
				// printed so that the remaining closes still run.
				if (writer != null)
					writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			IOUtils.closeOutputStream(objfile);
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pt);
			JdbcUtils.closeConnection(con);
		}
	}

	/**
	 * Builds one JDBField per metadata row, in the order returned, from COLUMN_NAME, COLUMN_SIZE
	 * and DATA_TYPE. With no rows it returns an empty array, and on any exception it prints the
	 * trace and returns null.
	 */
	public static JDBField[] getDBField(ResultSet rs) throws JDBFException {
		JDBField[] field = null;
		Vector v = new Vector();
		try {

			while (rs.next()) {
				String paramName = rs.getString("COLUMN_NAME");
				int columnsize = rs.getInt("COLUMN_SIZE");
				int dataType = rs.getInt("DATA_TYPE");
				v.add(getDBField(paramName, columnsize, dataType));

			}
			field = new JDBField[v.size()];
			for (int i = 0; i < v.size(); i++) {
				field[i] = (JDBField) v.get(i);
			}
			return field;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a JDBC type code to a DBF type letter and decimal count. NUMERIC and DOUBLE give 'N'
	 * with 2 decimals, and DECIMAL, INTEGER and SMALLINT give 'N' with 0. VARCHAR and any unlisted
	 * type give 'C', BOOLEAN gives 'L' with width 1, and DATE and TIMESTAMP give 'D' with width 8.
	 * For example, NUMERIC of size 10 yields N, width 10, 2 decimals.
	 */
	public static JDBField getDBField(String paramName, int columnsize,
			int dataType) {
		char c = 'C';
		int xsd = 0;
		JDBField dbfield = null;
		try {
			switch (dataType) {
			case java.sql.Types.NUMERIC:
				c = 'N';
				xsd = 2;
				break;
			case java.sql.Types.DECIMAL:
				c = 'N';
				break;
			case java.sql.Types.INTEGER:
				c = 'N';
				xsd = 0;
				break;
			case java.sql.Types.SMALLINT:
				c = 'N';
				xsd = 0;
				break;
			case java.sql.Types.DOUBLE:
				c = 'N';
				xsd = 2;
				break;
			case java.sql.Types.VARCHAR:
				c = 'C';
				xsd = 0;
				break;
			case java.sql.Types.BOOLEAN:
				c = 'L';
				columnsize = 1;
				break;
			case java.sql.Types.DATE:
				c = 'D';
				columnsize = 8;
				break;
			case java.sql.Types.TIMESTAMP:
				c = 'D';
				columnsize = 8;
				break;
			}

			// If the JDBField constructor throws, the trace is printed and null is returned.
			dbfield = new JDBField(paramName, c, columnsize, xsd);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbfield;
	}

	/**
	 * Loads the Oracle thin driver and connects with fixed settings. On any failure only the
	 * message is printed and null is returned.
	 */
	public static Connection getConnection() {
		Connection con = null;

		String oracleDriverName = "oracle.jdbc.driver.OracleDriver";
		String oracleUrlToConnect = "jdbc:oracle:thin:@db.example:1521:sfdb";

		try {
			Class.forName(oracleDriverName);// 指定连接类型
			con = DriverManager.getConnection(oracleUrlToConnect, "DB_USER",
					"DB_PASSWORD");
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

		return con;
	}
}
