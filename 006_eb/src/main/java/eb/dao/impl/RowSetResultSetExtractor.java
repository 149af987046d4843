/*
 * Same steps as BaseRowSetResultSetExtractor, but the result is a RowSet: metadata is read once,
 * each row is mapped column by column by JDBC type into a Serializable-typed array, and the rows
 * and metadata are set on the result.
 */
package eb.dao.impl;

import eb.dao.IResultSetExtractor;
import eb.dao.RowSet;
import eb.dao.TableColumnMetaData;
import eb.dao.utils.JdbcUtils;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RowSetResultSetExtractor implements IResultSetExtractor<RowSet> {
	public RowSet extractData(ResultSet rs) throws SQLException {
		TableColumnMetaData[] tcmd=JdbcUtils.getResultSetMetaData(rs);
		List<Object[]> vRow=new ArrayList<Object[]>();
		while (rs.next()) {
			Object[] objs = new Serializable[tcmd.length];
			// JDBC columns are 1-based, so slot i reads column i+1.
			for (int i = 0; i < tcmd.length; i++) {
				objs[i] = JdbcUtils
						.mapResultSet(rs, i + 1, tcmd[i].getType());
			}
			vRow.add(objs);
		}
		RowSet brs=new RowSet();
		brs.setMeta(tcmd);
		brs.setvRow(vRow);
		return brs;
	}

}
