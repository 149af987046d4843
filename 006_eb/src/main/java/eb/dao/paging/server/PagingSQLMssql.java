/*
 * SQL Server version of the paged statements. The page statement is rewritten into a TOP subquery
 * numbered with ROW_NUMBER, and the count statement drops the trailing order by before it is
 * wrapped. One shared instance is used through getInstance.
 */
package eb.dao.paging.server;

import eb.dao.paging.PagingAggregation;
import eb.dao.paging.PagingQueryParam;

import java.util.List;

/**
 * 分页用SQL生成类（MSSQL）
 */
public class PagingSQLMssql extends PagingSQL {

	private static final PagingSQLMssql instance = new PagingSQLMssql(); 
	
	private PagingSQLMssql() {}
	public static PagingSQLMssql getInstance() {
		return instance;
	}
	
	/**
	 * 取得分页用的SQL字串
	 * @param s 原SQL，例:select * from A order by ID；无order by时按getDate()排序
	 * @param start 从第几条开始，从0开始。
	 * @param limit 访问笔数
	 * @return 分页用的SQL
	 */
	public String getPagingSQL(final String s, int start, int limit) {
		// A limit below 1 returns the statement unchanged.
		if (limit < 1) {
			return s;
		}
		int nBegin = start > -1?start:0;
		StringBuilder pagingSelect = new StringBuilder(s.length());
		String sql = s;
		if (nBegin > 0) {
			// The whole text is uppercased so the DISTINCT, SELECT and FROM replacements below
			// match however the caller wrote them.
			sql = sql.toUpperCase();
			String repString = "";
			if (sql.indexOf("DISTINCT") > -1) {
				// DISTINCT is removed and put back right after the outer SELECT, ahead of TOP, the
				// order SQL Server requires.
				sql = sql.replaceFirst("DISTINCT", "");
				repString = "SELECT * FROM( SELECT DISTINCT TOP "+(start+limit);
			} else {
				repString = "SELECT * FROM( SELECT TOP "+(start+limit);
			}
			// Example: start 20, limit 10 and "select a from t order by a" give "SELECT * FROM(
			// SELECT TOP 30 A,ROW_NUMBER() OVER(ORDER BY  A) AS ROWID FROM T ORDER BY A) AS TEMP1
			// WHERE ROWID>20", which keeps rows 21 to 30.
			sql = sql.replaceFirst("SELECT",repString);
			sql = sql.replaceFirst(" FROM ", new StringBuilder().append(",ROW_NUMBER() OVER(")
					.append(getSqlOrder(sql)).append(") AS ").append("ROWID").append(" FROM ").toString());
			sql = sql+ ") AS TEMP1 WHERE ROWID>"+start;
		} else{
			sql = sql.toUpperCase();
			String repString = "";
			if (sql.indexOf("DISTINCT") > -1) {
				sql = sql.replaceFirst("DISTINCT", "");
				repString = "SELECT * FROM( SELECT DISTINCT TOP "+(limit);
			} else {
				repString = "SELECT * FROM( SELECT TOP "+(limit);
			}
			sql = sql.replaceFirst("SELECT",repString);
			sql = sql.replaceFirst(" FROM ", new StringBuilder().append(",ROW_NUMBER() OVER(")
					.append(getSqlOrder(sql)).append(") AS ").append("ROWID").append(" FROM ").toString());
			// With start 0, TOP limit alone selects the page, so no ROWID filter is added.
			sql = sql+ ") AS TEMP1 ";
		}
		pagingSelect.append(sql);
		return pagingSelect.toString();
	}
	/**
	 * 取得SQL里面的orderby
	 */
	private String getSqlOrder(String sql)
	{
		// Without an order by, ROW_NUMBER orders by getDate(); otherwise the text after the split
		// keyword is used, e.g. "... ORDER BY A" gives "ORDER BY  A".
		String orderby = "ORDER BY getDate()";
		if(sql.lastIndexOf("order by")>0)
			orderby = "ORDER BY "+sql.split("order by")[1];
		else if(sql.lastIndexOf("ORDER BY")>0)
			orderby = "ORDER BY "+sql.split("ORDER BY")[1];
		return orderby;
	}

	/**
	 * 得到统计语句
	 * @param strSQL：内嵌该sql
	 * @return
	 */
	@Override
	protected String getTotalSQL(String strSQL) {
		StringBuilder strBuf = new StringBuilder(32);
		strBuf.append("select count(1) as total ");
		// SQL Server rejects order by in a derived table without TOP, so everything from the last
		// "order by" (lower or upper case) onward is cut before wrapping.
		if(strSQL.lastIndexOf("order by")>0)
			strSQL = strSQL.substring(0,strSQL.lastIndexOf("order by"));
		else if(strSQL.lastIndexOf("ORDER BY")>0)
			strSQL = strSQL.substring(0,strSQL.lastIndexOf("ORDER BY"));
		strBuf.append("from (").append(strSQL).append(") ta");
		return strBuf.toString();
	}

	@Override
	public String[] parseMultiQuerySQL(String sql, PagingQueryParam queryParam) {

    	String[] ret;
		if(queryParam.getLimit() < 1) {
			ret = new String[1];
			ret[0] = sql;
		} else {
	    	List<PagingAggregation> list = queryParam.getAggrList();
	    	// Two statements without aggregations, three with them.
	    	int length = list == null || list.isEmpty() ? 2 : 3;
	    	ret = new String[length];
			ret[0] = getPagingSQL(sql, queryParam.getOffset(), queryParam.getLimit());
			ret[1] = getTotalSQL(sql);
	    	if(length > 2) {
				ret[2] = getAggrSQL(sql, list);
	    	}
		}
		return ret;
	}
}
