/*
 * Carries one paged query request: the row window, sort field and direction, extra filter SQL,
 * aggregate list and a FindSqlParamGener. PagingSQL reads these to build the statement text, and
 * PagingDAO reads the window and the bound parameters. Both get the provider through
 * getSqlProvider, which builds the SqlProvider once from the generator and caches it, so the SQL
 * fragment and its parameters come from the same object.
 */
package eb.dao.paging;

import eb.dao.FindSqlParamGener;
import eb.dao.SqlProvider;
import eb.io.Serializable;

import java.util.List;

public class PagingQueryParam implements Serializable  {

	private static final long serialVersionUID = 1L;

	private String sortField;

	/**
	 * PagingSQL.getOrderSQL treats "0" or "DESC" as descending and any other value as ascending.
	 */
	private String dir = "0";

	private int offset = 0; // 从第几条开始显示[0-N]

	private int limit = PagingConstants.PAGE_SIZE;

	/**
	 * 合计相关
	 */
	private List<PagingAggregation> aggrList;

	private String filterSql;

	private FindSqlParamGener gener;

	/**
	 * Transient, so it is not serialized; after deserialization getSqlProvider rebuilds it from
	 * gener when gener is set.
	 */
	private transient SqlProvider sqlProvider;

	public PagingQueryParam() {
	}

	public PagingQueryParam(int offset, int limit, FindSqlParamGener gener) {
		this.offset = offset;
		this.limit = limit;
		this.gener = gener;
	}

	public void setSortAsc() {
		this.setDir("1");
	}

	public void setSortDesc() {
		this.setDir("0");
	}

	/**
	 * @return the sortField 属性
	 */
	public String getSortField() {
		return sortField;
	}

	/**
	 * @param sortField 要设置的 sortField 属性
	 */
	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	/**
	 * 设置页面返回的排序字段参数，逗号分割，多字段
	 * @param sortFields
	 */
	public void setSortFields(String[] sortFields) {
		// A null or empty array leaves the current sortField unchanged; {"name","age"} becomes
		// "name,age".
		if (sortFields != null && sortFields.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String s : sortFields) {
				sb.append(s).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			this.sortField = sb.toString();
		}
	}

	/**
	 * @return the offset 属性
	 */
	public int getOffset() {
		return this.offset;
	}

	/**
	 * @param offset 要设置的 offset 属性
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the limit 属性
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit 要设置的 limit 属性
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public FindSqlParamGener getGener() {
		if (gener == null) {
			gener = new FindSqlParamGener();
		}
		return gener;
	}

	public void setGener(FindSqlParamGener gener) {
		this.gener = gener;
	}

	public String getFilterSql() {
		return filterSql;
	}

	public SqlProvider getSqlProvider() {
		// Reads the gener field directly rather than getGener, so a parameter without a generator
		// yields a null provider and adds no condition or parameters.
		if(sqlProvider == null && gener != null) {
			sqlProvider = gener.genSqlParam();
		}
		return sqlProvider;
	}

	public void setSqlProvider(SqlProvider sqlProvider) {
		this.sqlProvider = sqlProvider;
	}

	public void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}

	public List<PagingAggregation> getAggrList() {
		return aggrList;
	}

	public void setAggrList(List<PagingAggregation> aggrList) {
		this.aggrList = aggrList;
	}

	/**
	 * @return dir 属性
	 */
	public String getDir() {
		return this.dir;
	}

	/**
	 * @param dir 要设置的 dir 属性
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}

}
