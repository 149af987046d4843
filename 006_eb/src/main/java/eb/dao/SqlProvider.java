package eb.dao;

import eb.io.Serializable;

/**
 * 根据参数构造sql和对应的参数值(通过FindSqlParamGener)
 *
 */
public class SqlProvider implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String sql;
	private SqlParam[] spds;
	
	/**
	 * 构造
	 */
	public SqlProvider() {
		super();
	}
	
	/**
	 * 构造
	 * @param sql
	 * @param spds
	 */
	public SqlProvider(String sql, SqlParam[] spds) {
		super();
		this.sql = sql;
		this.spds = spds;
	}


	/**
	 * 构造 
	 * @param selectSql 查询语句模版
	 * @param needWhere 是否需要where子句
	 * @param gener 参数综合
	 * 			如果需要where或and要看需求
	 * @param otherSql
	 * 			如group by,having,order by等
	 */
	public SqlProvider(String selectSql,boolean needWhere,FindSqlParamGener gener,String otherSql) {
		init(selectSql, needWhere, gener, otherSql);
	}
	
	/**
	 * 构造 
	 * @param selectSql 查询语句模版
	 * @param gener 参数综合
	 * 			如果需要where或and要看需求
	 * @param otherSql
	 * 			如group by,having,order by等
	 */
	public SqlProvider(String selectSql,FindSqlParamGener gener,String otherSql) {
		this(selectSql,true, gener, otherSql);
	}
	
	/**
	 * 按表名列名构造
	 * @param tableName
	 */
	public SqlProvider(String tableName,String[] cols,FindSqlParamGener gener,String otherSql){

		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		// With no columns this selects every column. Column names go in unquoted.
		if(cols == null || cols.length == 0){
			sb.append("* ");
		}else{
			for(int i = 0;i<cols.length;i++){
				sb.append(cols[i]);
				if(i != cols.length - 1){
					sb.append(",");
				}
			}
		}
		
		sb.append(" from ").append(tableName);
		init(sb.toString(),true, gener, otherSql);
	}
	
	
	/**
	 * The result is selectSql, then " where " or the gener's operator, then the condition, then "
	 * " and otherSql. When needWhere is false the operator string must bring its own spacing.
	 */
	private void init(String selectSql,boolean needWhere,FindSqlParamGener gener,String otherSql){
		
		StringBuffer sb = new StringBuffer();
		sb.append(selectSql);
		
		if(gener != null){
			SqlProvider provider = gener.genSqlParam();
			// If the gener yields no provider, no condition is added and spds stays null.
			if(provider != null){
				if (needWhere) {
					sb.append(" where ");
				} else {
					sb.append(gener.getOprt());
				}
				sb.append(provider.getSql());
				this.spds = provider.getSpds();
			}
		}

		if(otherSql != null){
			sb.append(" ").append(otherSql);
		}

		this.sql = sb.toString();
	}

	/**
	 * 取得sql
	 * @return sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * 取得spds
	 * @return spds
	 */
	public SqlParam[] getSpds() {
		return spds;
	}

}
