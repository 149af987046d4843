/*
 * Row extractor that returns the first column of each row, read through JdbcUtils.mapResultSet
 * with a fixed JDBC type that is either given directly or derived from a class by DAOUtils.
 */
package eb.dao;

import eb.dao.utils.DAOUtils;
import eb.dao.utils.JdbcUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 提取ResultSet的指定的类型
 *
 */
public class SqlTypeResultSet<D> implements IRowExtractor<D>{

	protected int type;
	
	/**
	 * 按类型构造
	 * @param type 类型
	 */
	public SqlTypeResultSet(int type){
		this.type = type;
	}
	
	
	public SqlTypeResultSet(Class<D> sqlType){
		this.type = DAOUtils.getObjSqlType(sqlType);
	}
	
	
	/* （非 Javadoc）
	 * @see eb.dao.IRowExtractor#extractRow(java.sql.ResultSet)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public D extractRow(ResultSet rs) throws SQLException {
		return (D)JdbcUtils.mapResultSet(rs, 1, type);
	}

}
