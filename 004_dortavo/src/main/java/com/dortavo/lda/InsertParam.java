/*
 * Builds a parameterised insert statement and its parameter list from a table name and a
 * collection of TSQLParamData, one per column.
 */
package com.dortavo.lda;

import java.util.Collection;
import java.util.Iterator;

public class InsertParam implements ISQLParam {
	private String tableName = null;
	TSQLParamData[] paramData = null;
	Collection colParam = null;

	public InsertParam(String tableName, Collection colParam) {
		this.tableName = tableName;
		this.colParam = colParam;
	}

	/**
	 * Returns null for an empty collection. Columns a and b give "Insert Into t (a,b) values
	 * (?,?)".
	 */
	public String genSQL() {
		if (colParam.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer sbValue = new StringBuffer();
		sb.append("Insert Into ").append(tableName).append(" (");
		Iterator iter = colParam.iterator();
		TSQLParamData paramData = null;
		while (iter.hasNext()) {
			paramData = (TSQLParamData) iter.next();
			sb.append(paramData.getName());
			sbValue.append("?");
			if (iter.hasNext()) {
				sb.append(",");
				sbValue.append(",");
			}
		}
		sb.append(") values (").append(sbValue).append(")");

		return sb.toString();
	}

	/**
	 * Values come back in the same iteration order as the column names in genSQL.
	 */
	public TSQLParam genSQLParam() {
		TSQLParamData[] spds = new TSQLParamData[colParam.size()];
		Iterator iter = colParam.iterator();
		int i = 0;
		while (iter.hasNext()) {
			spds[i] = (TSQLParamData) iter.next();
			i++;
		}
		return new TSQLParam(spds);
	}
}
