/*
 * Builds the SQL statements for one paged query. getMultiQuerySQL joins the caller's select, a
 * where clause (fixed condition, provider SQL, filter SQL), an optional group by and an order by.
 * It then hands the full statement to the database-specific parseMultiQuerySQL, which returns the
 * page statement, the count statement and, when aggregations are requested, the aggregate
 * statement. Sort and aggregate field names must pass isColumnName before they enter the SQL.
 * getInstance picks the subclass singleton according to ServerDatabase.
 */
package eb.dao.paging.server;

import eb.dao.ServerDatabase;
import eb.dao.SqlProvider;
import eb.dao.paging.PagingAggregation;
import eb.dao.paging.PagingConstants;
import eb.dao.paging.PagingQueryParam;

import java.util.List;

/**
 * 
 * 分页用SQL生成类
 * 
 */
public abstract class PagingSQL {

	public static final String CONST_WHERE = " where ";
	
    public static final String CONST_FIX_WHERE = "1=1";

	public static final String CONST_AND = " and ";

	public static final String CONST_ORDERBY = " order by ";

	public static final String CONST_GROUPBY = " group by ";

	public static final String CONST_DESC = " desc ";

	public static final String CONST_ASC = " asc ";
	
	private static final String SQL_COUNT_TOTAL = "select count(1) as total ";

	protected int dbType;
	
	/**
	 * Returns null when the database is none of Oracle, MySQL or SQL Server.
	 */
	public static PagingSQL getInstance() {
		if(ServerDatabase.getInstance().isOracle()) {
			return PagingSQLOracle.getInstance();
        } else if(ServerDatabase.getInstance().isMySql()) {
			return PagingSQLMysql.getInstance();
        } else if(ServerDatabase.getInstance().isMSSQL()) {
			return PagingSQLMssql.getInstance();
        }
        return null;
	}

	/**
	 * 生成分页sql
	 * 
	 * @param queryParam
	 * @param select
	 *            select部分必须含字段、表明，用空格分开
	 * @return sql语句[0]分页语句[1]总计语句[2]合计语句
	 * @throws IllegalArgumentException
	 */
	public String[] getMultiQuerySQL(PagingQueryParam queryParam, String select) throws IllegalArgumentException {
		return getMultiQuerySQL(queryParam, select, null, null, null);
	}

	/**
	 * 生成分页sql
	 * 
	 * @param queryParam
	 * @param select
	 *            select部分必须含字段、表明，用空格分开
	 * @param fixWhere
	 *            不带where
	 * @return sql语句[0]分页语句[1]总计语句[2]合计语句
	 * @throws IllegalArgumentException
	 */
	public String[] getMultiQuerySQL(PagingQueryParam queryParam, String select, String fixWhere) throws IllegalArgumentException {
		return getMultiQuerySQL(queryParam, select, fixWhere, null, null);
	}

	/**
	 * 生成分页sql
	 * 
	 * @param queryParam
	 * @param select
	 *            select部分必须含字段、表明，用空格分开
	 * @param fixWhere
	 *            不带where
	 * @param orderBy
	 *            order by 的词组，不能含order by 字样
	 * @return sql语句[0]分页语句[1]总计语句[2]合计语句
	 * @throws IllegalArgumentException
	 */
	public String[] getMultiQuerySQL(PagingQueryParam queryParam, String select, String fixWhere, String orderBy)
			throws IllegalArgumentException {
		return getMultiQuerySQL(queryParam, select, fixWhere, orderBy, null);
	}

	/**
	 * 生成分页sql
	 * 
	 * @param queryParam
	 * @param select
	 *            select部分必须含字段、表明，用空格分开
	 * @param fixWhere
	 *            不带where
	 * @param orderBy
	 *            order by 的词组，不能含order by 字样
	 * @param groupBy
	 *            group by 的词组，已含" group by "字样时原样追加
	 * @return sql语句[0]分页语句[1]总计语句[2]合计语句
	 * @throws IllegalArgumentException
	 */
	public String[] getMultiQuerySQL(PagingQueryParam queryParam, String select, String fixWhere, String orderBy, String groupBy) throws IllegalArgumentException {
		StringBuilder sqlBuffer = new StringBuilder(128);
		sqlBuffer.append(select);
		sqlBuffer.append(getWhereSQL(queryParam, fixWhere));
		// A groupBy that already contains " group by " (any case, with surrounding spaces) is
		// appended as is; otherwise the keyword is added, so "dept" becomes " group by dept".
		if(groupBy != null && groupBy.trim().length() > 0) {
			if(groupBy.toLowerCase().contains(CONST_GROUPBY)) {
				sqlBuffer.append(groupBy);
			} else {
				sqlBuffer.append(CONST_GROUPBY).append(groupBy);
			}
		}
		// Order by must come last: the MySQL subclass appends its limit clause after it, and the
		// SQL Server subclass reads the text that follows it.
		sqlBuffer.append(getOrderSQL(queryParam, orderBy));

		return parseMultiQuerySQL(sqlBuffer.toString(), queryParam);
	}


	/**
	 * Description: get where sql ( with " where ")
	 * @param queryObject
	 * @param where
	 */
	protected String getWhereSQL(PagingQueryParam queryObject, String where) {

		// Example: no fixWhere, provider SQL "a=?" and filter "b>0" give " where 1=1 and a=? and
		// b>0". The 1=1 default lets every later condition start with and.
		StringBuilder sqlBuffer = new StringBuilder(64);
		sqlBuffer.append(CONST_WHERE);

		sqlBuffer.append((where != null && where.trim().length() > 0) ? where : CONST_FIX_WHERE);

		SqlProvider sp = queryObject.getSqlProvider();
		if(sp != null) {
			sqlBuffer.append(CONST_AND);
			sqlBuffer.append(sp.getSql());
		}
		if(queryObject.getFilterSql() != null && queryObject.getFilterSql().trim().length() > 0) {
			sqlBuffer.append(CONST_AND).append(queryObject.getFilterSql());
		}

		return sqlBuffer.toString();
	}

	/**
	 * Description: get order by sql
	 * @param queryObject
	 * @param orderBy: order by the end of this sentence, didn't contains string ( "order by").
	 */
	protected String getOrderSQL(PagingQueryParam queryObject, String orderBy) {
		StringBuilder sqlBuffer = new StringBuilder(64);
		String orderField = queryObject.getSortField();
		sqlBuffer.append(CONST_ORDERBY);
		if (orderField != null && orderField.trim().length() > 0) {
			// Each comma-separated piece must pass isColumnName, so "name desc" or the empty piece
			// in "a,,b" throws IllegalArgumentException.
			for (String field : orderField.split(",", -1)) {
				if (!isColumnName(field)) {
					throw new IllegalArgumentException("invalid sort field: " + orderField);
				}
			}
            String orderDirection = queryObject.getDir();
            // Example: sortField "name" with dir "0" gives " order by name desc "; adding orderBy
            // "id" makes it " order by name desc ,id".
            if("0".equals(orderDirection) || "DESC".equalsIgnoreCase(orderDirection)) {
                sqlBuffer.append(orderField).append(CONST_DESC);
            } else {
                sqlBuffer.append(orderField).append(CONST_ASC);
            }
           
			if (orderBy != null && orderBy.trim().length() > 0) {
                // orderBy is appended only when its lowercased text does not already contain the
                // sort field text, so the same column is not listed twice.
                if(orderBy.toLowerCase().indexOf(orderField.toLowerCase()) < 0) {
                    sqlBuffer.append(",").append(orderBy);
                }
			}
		} else if(orderBy!= null && orderBy.trim().length() > 0) {
            sqlBuffer.append(orderBy);
        } else {
            // With neither a sort field nor orderBy, an order by is still emitted on a constant
            // (getDate() on SQL Server), so the statement always has an order by clause.
            if(ServerDatabase.getInstance().isMSSQL()) {
                sqlBuffer.append((" getDate() ")).append(CONST_DESC);
            } else {
                sqlBuffer.append((" 1 ")).append(CONST_DESC);
            }
        }
		return sqlBuffer.toString();
	}

	/**
	 * 得到合计语句
	 * @param sql：内嵌该sql
	 * @param list：合计相关配置对象
	 * @return
	 */
	protected String getAggrSQL(String sql, List<PagingAggregation> list) {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("select ");
		// Example: sum of amount and max of price give "select  sum(amount) as sum_amount,
		// max(price) as max_price from (<sql>) ta"; PagingDAO reads these aliases back.
		for(PagingAggregation aggr : list) {
			if (!isColumnName(aggr.getFieldName())) {
				throw new IllegalArgumentException("invalid aggregation field: " + aggr.getFieldName());
			}
			switch(aggr.getAggr()) {
			case PagingConstants.AGGR_SUM :
				strBuf.append(" sum(").append(aggr.getFieldName()).append(") as ").append("sum_").append(aggr.getFieldName()).append(",");
				break;
			case PagingConstants.AGGR_AVG :
				strBuf.append(" avg(").append(aggr.getFieldName()).append(") as ").append("avg_").append(aggr.getFieldName()).append(",");
				break;
			case PagingConstants.AGGR_MAX :
				strBuf.append(" max(").append(aggr.getFieldName()).append(") as ").append("max_").append(aggr.getFieldName()).append(",");
				break;
			case PagingConstants.AGGR_MIN :
				strBuf.append(" min(").append(aggr.getFieldName()).append(") as ").append("min_").append(aggr.getFieldName()).append(",");
				break;
			default: 
				// Unknown aggregate types are summed.
				strBuf.append(" sum(").append(aggr.getFieldName()).append(") as ").append("sum_").append(aggr.getFieldName()).append(",");
				break;
			}
		}		
		// Removes the comma after the last expression; the subclasses call this only with a
		// non-empty list.
		strBuf.deleteCharAt(strBuf.length() - 1);
		strBuf.append(" from (").append(sql).append(") ta");
		return strBuf.toString();
	}

	/**
	 * 判断是否为字段名（字母、数字、下划线及点号）
	 */
	private static boolean isColumnName(String name) {
		// After trimming, accepts letters of any script (per Character.isLetterOrDigit), digits,
		// underscore and dot, so "t.amount" passes; null, blank, spaces, parentheses or quotes
		// return false.
		if (name == null) {
			return false;
		}
		String n = name.trim();
		if (n.length() == 0) {
			return false;
		}
		for (int i = 0; i < n.length(); i++) {
			char c = n.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 得到统计语句
	 * @param strSQL：内嵌该sql
	 * @return
	 */
	protected String getTotalSQL(String strSQL) {
		StringBuilder strBuf = new StringBuilder(32);
		strBuf.append(SQL_COUNT_TOTAL);
		// The whole statement, order by included, becomes a derived table named ta, e.g. "select
		// count(1) as total from (select * from t where 1=1 order by  1  desc ) ta".
		strBuf.append("from (").append(strSQL).append(") ta");
		return strBuf.toString();
	}

	/**
	 * Description: 返回分页、统计及合计sql语句
	 * @param sql
	 * @param queryParam
	 * @return String[]{querySql, totalSql, aggrSql}
	 */
	protected abstract String[] parseMultiQuerySQL(String sql, PagingQueryParam queryParam);
}
