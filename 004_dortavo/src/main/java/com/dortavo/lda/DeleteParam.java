/*
 * Builds a parameterised delete statement and its matching parameter list from a table name and a
 * collection of TFindParamItem conditions joined with "and".
 */
package com.dortavo.lda;

import java.util.Collection;
import java.util.Iterator;

public class DeleteParam implements ISQLParam {
	private String tableName = null;
	private Collection collWhereParam = null;

	public DeleteParam(String tableName, Collection collWhereParam) {
		this.tableName = tableName;
		this.collWhereParam = collWhereParam;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * A null or empty collection gives no where clause, for example "Delete From t". Two items
	 * give "Delete From t where a = ? and b > ?".
	 */
	public String genSQL() {
		StringBuffer sb = new StringBuffer();
		TFindParamItem item = null;
		sb.append("Delete From ").append(tableName);

		if (collWhereParam != null) {
			Iterator iter = collWhereParam.iterator();
			if (iter.hasNext()) {
				sb.append(" where ");
			}
			while (iter.hasNext()) {
				item = (TFindParamItem) iter.next();
				sb.append(item.getP().getName()).append(" ").append(item.getOprt()).append(" ?");
				if (iter.hasNext())
					sb.append(" and ");
			}
		}

		return sb.toString();
	}

	/**
	 * Parameters follow the collection's iteration order, which must match the order genSQL used.
	 */
	public TSQLParam genSQLParam() {
		if (collWhereParam != null) {
			TSQLParamData[] spds = new TSQLParamData[collWhereParam.size()];
			Iterator iter = collWhereParam.iterator();
			int i = 0;
			while (iter.hasNext()) {
				spds[i] = ((TFindParamItem) iter.next()).getP();
				i++;
			}
			return new TSQLParam(spds);
		} else {
			return new TSQLParam(new TSQLParamData[0]);
		}
	}
}
