/*
 * Service interface for reading and writing objects of one Serializable type, with a table name
 * looked up per class. Writes take columns to exclude. find takes a FindSqlParamGener for its
 * conditions, plus ordering and the columns to include.
 */
package eb.dao;

import eb.service.Service;

import java.io.Serializable;
import java.util.List;

public interface IBeanDAO<T extends Serializable> extends Service{
	
	String getTableName(Class<T> objClass);
	
	T get(T data)throws DataAccessException;
	List<T> values(String whereSql,String[] ps,String[] orderColumns)throws DataAccessException;
	List<T> find(String orderSql,String[] orderColumns,String[] includeColumns,FindSqlParamGener gener)throws DataAccessException;
	
	int update(T data,String[] excludeColumns)throws DataAccessException;
	int insert(T data,String[] excludeColumns)throws DataAccessException;
	int delete(T data)throws DataAccessException;
	int save(T data,String[] excludeColumns)throws DataAccessException;
	
	void reset(Class<T> objClasss);
}
