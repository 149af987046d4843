/*
 * Turns each result-set row into an Object array with one slot per column. init must run before
 * extractRow, because it reads the column metadata once into meta and extractRow only reads from
 * it.
 */
package eb.dao.impl;

import eb.dao.IInitRowExtractor;
import eb.dao.TableColumnMetaData;
import eb.dao.utils.JdbcUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ArrayRowExtractor implements IInitRowExtractor<Object[]> {
	
	protected TableColumnMetaData[] meta;
	
	@Override
	public void init(ResultSet rs) throws SQLException {
		meta = JdbcUtils.getResultSetMetaData(rs);
	}

	@Override
	public Object[] extractRow(ResultSet rs) throws SQLException {
			Object[] objs = new Object[meta.length];
			for (int i = 0; i < meta.length; i++) {
					// JDBC columns are 1-based, so slot i reads column i+1, converted according to
					// that column's type code.
					objs[i] = JdbcUtils.mapResultSet(rs, i + 1, meta[i].getType());
			}
			return objs;
	}

}
