/*
 * Declares the bean-oriented data service: single-bean get, insert, update, delete and save, batch
 * forms of these over a list, lookups by field/value pairs, reset, and paged queries. The cols
 * arrays name which columns take part in a write or query.
 */
package eb.dao;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.service.Service;

import java.io.Serializable;
import java.util.List;

public interface BeanService<T extends Serializable> extends Service {
	public T get(T bean) throws DataAccessException;

	public List<T> values(String[] fields, String[] values) throws DataAccessException;

	public List<T> find(final String[] fields,final String[] values, final FindSqlParamGener generator) throws DataAccessException;

	public int update(T bean, String[] cols) throws DataAccessException;

	public int insert(T bean, String[] cols) throws DataAccessException;

	public int delete(T bean) throws DataAccessException;

	public void reset() throws DataAccessException;

	public int save(T bean, String[] cols) throws DataAccessException;

	public int[] batchInsert(List<T> beans, String[] cols) throws Exception;

	public int[] batchUpdate(List<T> beans, String[] cols) throws Exception;

	public int[] batchDelete(List<T> beans) throws Exception;

	public int[] batchSave(List<T> beans, String[] cols) throws Exception;

	public PagingRowSet query(PagingQueryParam param, String[] cols) throws Exception;

}
