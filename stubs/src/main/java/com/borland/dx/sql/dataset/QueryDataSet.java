// Stand-in for com.borland.dx.sql.dataset.QueryDataSet (Borland DataExpress): loads a JDBC query into memory and saves its inserted, updated and deleted rows back with SQL.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ResolverAdapter;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.ErrorResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryDataSet extends DataSet {
	private QueryDescriptor query;
	private QueryResolver resolver;
	private String tableName;
	private int maxRows = -1;

	public void setQuery(QueryDescriptor query) {
		this.query = query;
	}

	public void setResolver(QueryResolver resolver) {
		this.resolver = resolver;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The setting is ignored, and column types always come from the query result; DataExpress uses
	 * it to decide which metadata to fetch.
	 */
	public void setMetaDataUpdate(int metaDataUpdate) {
	}

	// 0 只取列不取行, <0 全部
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public boolean open() {
		if (!super.open())
			return false;
		if (query != null)
			execute();
		return true;
	}

	private void execute() {
		ParameterRow pr = query.parameters;
		List<Object> params = new ArrayList<Object>();
		String sql = bindNames(query.query, pr, params);
		try (PreparedStatement ps = query.database.connection().prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			if (maxRows > 0)
				ps.setMaxRows(maxRows);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				Column[] cols = new Column[md.getColumnCount()];
				for (int i = 0; i < cols.length; i++)
					cols[i] = new Column(md.getColumnLabel(i + 1), md.getColumnLabel(i + 1), variantType(md.getColumnType(i + 1)));
				setColumns(cols);
				while (maxRows != 0 && rs.next()) {
					Object[] v = new Object[cols.length];
					for (int i = 0; i < cols.length; i++)
						v[i] = cols[i].getDataType() == Variant.STRING ? rs.getString(i + 1)
								: cols[i].getDataType() == Variant.BYTE_ARRAY ? rs.getBytes(i + 1) : rs.getObject(i + 1);
					rows().add(newRow(v, null, LOADED));
				}
			}
		} catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		}
	}

	// ":名字" 换成 "?", 参数按出现次序排列; 没有 ":名字" 时参数按列序对应 "?"
	private static String bindNames(String sql, ParameterRow pr, List<Object> out) {
		if (pr == null)
			return sql;
		Matcher m = Pattern.compile(":(\\w+)").matcher(sql);
		StringBuffer sb = new StringBuffer();
		boolean named = false;
		Column[] cols = pr.getColumns();
		while (m.find()) {
			for (int i = 0; i < cols.length; i++)
				if (cols[i].getColumnName().equalsIgnoreCase(m.group(1))) {
					out.add(pr.getObject(i));
					m.appendReplacement(sb, "?");
					named = true;
				}
		}
		m.appendTail(sb);
		if (named)
			return sb.toString();
		for (int i = 0; i < cols.length; i++)
			out.add(pr.getObject(i));
		return sql;
	}

	private static int variantType(int sqlType) {
		switch (sqlType) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
		case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
			return Variant.STRING;
		case Types.TINYINT: case Types.SMALLINT:
			return Variant.SHORT;
		case Types.INTEGER:
			return Variant.INT;
		case Types.BIGINT:
			return Variant.LONG;
		case Types.REAL:
			return Variant.FLOAT;
		case Types.FLOAT: case Types.DOUBLE:
			return Variant.DOUBLE;
		case Types.NUMERIC: case Types.DECIMAL:
			return Variant.BIGDECIMAL;
		case Types.BIT: case Types.BOOLEAN:
			return Variant.BOOLEAN;
		case Types.DATE:
			return Variant.DATE;
		case Types.TIME:
			return Variant.TIME;
		case Types.TIMESTAMP:
			return Variant.TIMESTAMP;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return Variant.BYTE_ARRAY;
		default:
			return Variant.OBJECT;
		}
	}

	// 在一个事务里写回各行的变化; 出错时问监听器, 未答 ignore 则回滚并抛出
	public void saveChanges() {
		if (isEditing())
			post();
		if (resolver == null || resolver.database == null)
			throw new DataSetException("No resolver database");
		String table = tableName;
		if (table == null && query != null) {
			Matcher m = Pattern.compile("(?i)\\bfrom\\s+([\\w.$]+)").matcher(query.query);
			if (m.find())
				table = m.group(1);
		}
		if (table == null)
			throw new DataSetException("No table name to save changes to");
		Connection con = resolver.database.connection();
		List<Row> changed = new ArrayList<Row>();
		for (Row r : rows())
			if (r.status != LOADED)
				changed.add(r);
		changed.addAll(deletedRows());
		try {
			boolean auto = con.getAutoCommit();
			con.setAutoCommit(false);
			try {
				List<String> keys = keyColumns(con, table);
				for (Row r : changed) {
					try {
						int n = write(con, table, keys, r);
						if (n == 0)
							throw new SQLException("Row not found in " + table);
						r.status = LOADED;
						r.original = null;
					} catch (SQLException e) {
						if (!answered(r, new DataSetException(e.getMessage()))) {
							con.rollback();
							throw new DataSetException(e.getMessage());
						}
					}
				}
				con.commit();
				for (Row r : changed)
					if (r.status == LOADED)
						deletedRows().remove(r);
			} finally {
				con.setAutoCommit(auto);
			}
		} catch (SQLException e) {
			throw new DataSetException(e.getMessage());
		}
	}

	private boolean answered(Row r, DataSetException ex) {
		ErrorResponse response = new ErrorResponse();
		pin(r);
		try {
			for (ResolverAdapter l : resolver.listeners) {
				if (r.status == INSERTED)
					l.insertError(this, this, ex, response);
				else if (r.status == DELETED)
					l.deleteError(this, this, ex, response);
				else
					l.updateError(this, this, this, this, ex, response);
			}
		} finally {
			pin(null);
		}
		return response.isIgnore();
	}

	private List<String> keyColumns(Connection con, String table) throws SQLException {
		List<String> keys = new ArrayList<String>();
		if (resolver.updateMode == QueryResolver.ALL_COLUMNS)
			return keys;
		for (String t : Arrays.asList(table, table.toUpperCase(), table.toLowerCase())) {
			try (ResultSet rs = con.getMetaData().getPrimaryKeys(null, null, t)) {
				while (rs.next())
					keys.add(rs.getString("COLUMN_NAME"));
			}
			if (!keys.isEmpty())
				break;
		}
		return keys;
	}

	private int write(Connection con, String table, List<String> keys, Row r) throws SQLException {
		Column[] cols = getColumns();
		StringBuilder sql = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		if (r.status == INSERTED) {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < cols.length; i++)
				if (r.values[i] != null) {
					sql.append(sql.length() == 0 ? "" : ", ").append(cols[i].getColumnName());
					q.append(q.length() == 0 ? "?" : ", ?");
					args.add(r.values[i]);
				}
			sql.insert(0, "insert into " + table + " (").append(") values (").append(q).append(")");
		} else {
			Object[] old = r.original != null ? r.original : r.values;
			if (r.status == DELETED) {
				sql.append("delete from ").append(table);
			} else {
				sql.append("update ").append(table).append(" set ");
				boolean first = true;
				for (int i = 0; i < cols.length; i++)
					if (!same(old[i], r.values[i])) {
						sql.append(first ? "" : ", ").append(cols[i].getColumnName()).append(" = ?");
						args.add(r.values[i]);
						first = false;
					}
				if (first)
					return 1;
			}
			String and = " where ";
			for (int i = 0; i < cols.length; i++) {
				String name = cols[i].getColumnName();
				boolean key = containsIgnoreCase(keys, name);
				boolean use = keys.isEmpty() ? cols[i].getDataType() != Variant.BYTE_ARRAY
						: key || (resolver.updateMode == QueryResolver.CHANGED_COLUMNS && !same(old[i], r.values[i]));
				if (!use)
					continue;
				sql.append(and).append(name).append(old[i] == null ? " is null" : " = ?");
				if (old[i] != null)
					args.add(old[i]);
				and = " and ";
			}
		}
		try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
			for (int i = 0; i < args.size(); i++)
				ps.setObject(i + 1, args.get(i));
			return ps.executeUpdate();
		}
	}

	private static boolean containsIgnoreCase(List<String> list, String s) {
		for (String x : list)
			if (x.equalsIgnoreCase(s))
				return true;
		return false;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof byte[] && b instanceof byte[])
			return Arrays.equals((byte[]) a, (byte[]) b);
		return a == null ? b == null : a.equals(b);
	}
}
