/*
 * Builds a parameterised UPDATE statement and its parameter list from a table name, a collection
 * of TSQLParamData for the SET columns and a collection of TFindParamItem conditions. genSQL
 * writes placeholders in each collection's iteration order and genSQLParam lists values in that
 * same order, update values first, so both calls must see the same unchanged collections.
 */
package com.dortavo.lda;

import java.util.Collection;
import java.util.Iterator;

public class UpdateParam implements ISQLParam {

	private String tableName = null;

	private Collection collUpdateParam = null;

	private Collection collWhereParam = null;

	/**
	 * 创建一个update的where参数生成器
	 * 
	 * @param tableName
	 *            need update table name in the where statement
	 * @param collUpdateParam
	 *            needed update params
	 * @param collWhereParam
	 *            needed where params
	 */
	public UpdateParam(String tableName, Collection collUpdateParam,
			Collection collWhereParam) {
		super();
		this.tableName = tableName;
		this.collUpdateParam = collUpdateParam;
		this.collWhereParam = collWhereParam;

	}

	/**
	 * Returns null when there is nothing to set; for example params a and b on table T give Update
	 * T Set a=?,b=?.
	 */
	public String genSQL() {
		if (collUpdateParam == null || collUpdateParam.isEmpty())
			return null;
		StringBuffer sb = new StringBuffer();
		TSQLParamData paramData = null;
		TFindParamItem item = null;
		Iterator iter = null;

		sb.append("Update ").append(tableName).append(" Set ");
		for (iter = collUpdateParam.iterator(); iter.hasNext();) {
			paramData = (TSQLParamData) iter.next();
			sb.append(paramData.getName()).append("=?");
			if (iter.hasNext()) {
				sb.append(",");
			}
		}
		if (collWhereParam != null) {
			iter = collWhereParam.iterator();
			// The where keyword is added only when at least one condition exists.
			if (iter.hasNext())
				sb.append(" where ");

			// joiner stays null until a condition is written, and each item's type picks the word
			// placed before the next one: items x = (type 0), y > (type 2), z < (type 0) give
			// where x = ? and y > ? or z < ?.
			String joiner = null;
			while (iter.hasNext()) {
				item = (TFindParamItem) iter.next();
				// type 1: the operator holds the whole condition text
				if (item.getType() != 1) {
					if (joiner != null) {
						sb.append(joiner);
					}
					sb.append(item.getP().getName()).append(" ").append(
							item.getOprt()).append(" ").append("?");
				} else {
					if ((item.getOprt() == null)) {
						continue;
					}
					if (joiner != null) {
						sb.append(joiner);
					}
					sb.append(item.getOprt());
				}

				// type 2: joined to the next condition with "or"
				if (item.getType() == 2) {

					joiner = " or ";
				} else {
					joiner = " and ";
				}
			}
		}
		return sb.toString();

	}

	public TSQLParam genSQLParam() {
		// Unlike genSQL, this needs collUpdateParam non-null; a null where collection simply
		// counts as zero entries.
		final int updateLen = collUpdateParam.size();
		final int whereLen = (collWhereParam == null) ? 0 : collWhereParam
				.size();
		int i = 0;

		TSQLParamData[] spds = new TSQLParamData[updateLen + whereLen];
		for (Iterator iter = collUpdateParam.iterator(); iter.hasNext();) {
			spds[i] = (TSQLParamData) iter.next();
			i++;

		}
		if (collWhereParam != null) {
			for (Iterator iter = collWhereParam.iterator(); iter.hasNext();) {
				spds[i] = ((TFindParamItem) iter.next()).getP();
				i++;
			}
		}
		return new TSQLParam(spds);

	}

}
