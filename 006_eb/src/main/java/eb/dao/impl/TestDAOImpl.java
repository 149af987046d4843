/*
 * Forwards bean-class queries, single-object lookup and table metadata reads to GeneralDAO. Each
 * call constructs a new GeneralDAO rather than using the singleton that the other facades fetch.
 */
package eb.dao.impl;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.ITestDAO;
import eb.dao.SqlParam;
import eb.dao.TableMetaData;

import java.util.List;

public class TestDAOImpl implements ITestDAO{

	public List query(String sql, SqlParam[] spds, Class beanClass)
			throws DataAccessException {
		GeneralDAO dao=new GeneralDAO();
		return  dao.query(sql, spds, beanClass);
	}

	public Object findObject(String sql,SqlParam[] spds, Class beanClass) throws DataAccessException{
		GeneralDAO dao=new GeneralDAO();
		return  dao.findObject(sql, spds, beanClass);
		
	}
	public TableMetaData getTableMeta(String tableName) throws DataAccessException{
		GeneralDAO dao=new GeneralDAO();
		return  dao.getTableMeta(tableName);
	}


}
