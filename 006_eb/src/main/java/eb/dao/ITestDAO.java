/*
 * Service interface for queries that take a class argument and return a list or a single object,
 * and for reading table metadata.
 */
package eb.dao;

import eb.service.Service;

import java.util.List;

public interface ITestDAO extends Service{

	List query(String s,SqlParam[] sps,Class objClass) throws DataAccessException;

	Object findObject(String s,SqlParam[] sps,Class objClass) throws DataAccessException;
	
	TableMetaData getTableMeta(String s) throws DataAccessException;

}
