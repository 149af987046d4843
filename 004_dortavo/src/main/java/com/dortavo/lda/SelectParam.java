/*
 * Builds a parameterised select statement from a table expression, a column list, optional group
 * and order text, and a collection of TFindParamItem conditions. It also builds the parameter list
 * for those conditions. genSQL and genSQLParam walk the same collection, so its iteration order
 * ties each placeholder to its value.
 */
package com.dortavo.lda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SelectParam implements ISQLParam {
	private String tableName = null;
	private String[] cols = null;
	private String order = null;
	private String group = null;
	TFindParamItem[] whereParam = null;
	Collection collWhereParam = null;

	public SelectParam(String tableName, String[] cols, String order, Collection collWhereParam) {
		this.tableName = tableName;
		this.cols = cols;
		this.order = order;
		this.group = null;
		this.collWhereParam = collWhereParam;
	}

	public SelectParam(String tableName, String[] cols, String order, String group, Collection collWhereParam) {
		this.tableName = tableName;
		this.cols = cols;
		this.order = order;
		this.group = group;
		this.collWhereParam = collWhereParam;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * cols must hold at least one name. group and order are appended as given after a space, so
	 * each must carry its own keyword.
	 */
	public String genSQL() {
		TFindParamItem item = null;
		StringBuffer sb = new StringBuffer();
		sb.append("Select ");
		int colNum = cols.length;
		int i = 0;
		for (i = 0; i < colNum - 1; i++) {
			sb.append(cols[i]).append(",");
		}
		sb.append(cols[i]).append(" From ").append(tableName);

		if (collWhereParam != null && !collWhereParam.isEmpty()) {
			Iterator iter = collWhereParam.iterator();
			if (iter.hasNext()) {
				// The test reduces to: tableName contains "where" but not "select". In that case
				// conditions are added with "and", so "t where x=1" gives "... From t where x=1
				// and a = ?". A subquery or a plain table gets " where " instead.
				if (tableName.indexOf("where") >= 0 && (tableName.indexOf("where") < 0 || tableName.indexOf("select") < 0)) {
					if (!tableName.endsWith("and")) {
						sb.append(" and ");
					}
				} else {
					sb.append(" where ");
				}
			}
			while (iter.hasNext()) {
				item = (TFindParamItem) iter.next();
				// type 1 items carry a raw condition text in their operator
				if (item.getType() != 1) {
					sb.append(item.getP().getName()).append(" ").append(item.getOprt()).append(" ?");
				} else {
					// A type 1 item with no text adds nothing. If it is the last item, the
					// dangling connector left by the previous item is cut off.
					if (item.getOprt() == null) {
						if (!iter.hasNext()) {
							String s = sb.toString();
							if (s.endsWith(" and ")) {
								sb.setLength(sb.length() - 5);
							} else if (s.endsWith(" or ")) {
								sb.setLength(sb.length() - 4);
							}
						}
						continue;
					}
					sb.append(item.getOprt());
				}
				// type 2 items are joined to the next one with "or"
				if (item.getType() == 2) {
					if (iter.hasNext()) {
						sb.append(" or ");
					}
				} else {
					if (iter.hasNext()) {
						sb.append(" and ");
					}
				}
			}
		}
		if (group != null) {
			sb.append(" ").append(group);
		}
		if (order != null) {
			sb.append(" ").append(order);
		}
		return sb.toString();
	}

	public TSQLParam genSQLParam() {
		if (collWhereParam != null && !collWhereParam.isEmpty()) {
			ArrayList vWhere = new ArrayList();
			Iterator iter = collWhereParam.iterator();
			while (iter.hasNext()) {
				TFindParamItem p = (TFindParamItem) iter.next();
				if (p.getP() == null) {
					continue;
				}

				// A Collection value is expanded into one parameter per element, each with the
				// item's type, in iteration order. Items with no P add no parameter.
				if (p.getP().getValue() instanceof Collection) {
					Collection v = (Collection) p.getP().getValue();
					Iterator iter2 = v.iterator();
					while (iter2.hasNext()) {
						TSQLParamData spd = new TSQLParamData();
						spd.setType(p.getP().getType());
						spd.setValue(iter2.next());
						vWhere.add(spd);
					}
				} else {
					vWhere.add(p.getP());
				}
			}

			TSQLParamData[] spds = new TSQLParamData[vWhere.size()];
			for (int i = 0; i < spds.length; i++) {
				spds[i] = (TSQLParamData) vWhere.get(i);
			}

			return new TSQLParam(spds);
		} else {
			return new TSQLParam(new TSQLParamData[0]);
		}
	}

}
