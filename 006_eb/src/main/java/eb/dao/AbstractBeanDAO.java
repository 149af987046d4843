/*
 * Implements the bean service for one bean class by forwarding each call to the IBeanDAO that a
 * subclass supplies. Single-row operations pass the bean through. Whole-table calls pass the bean
 * class or its name. The batch methods loop over the single-row methods. Paged queries go through
 * the shared PagingRowSetDAO against the table that the DAO names for the class.
 */
package eb.dao;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.paging.server.PagingRowSetDAO;

import java.io.Serializable;
import java.util.List;

/**
 * 一个 Bean 类的数据服务: 把 BeanService 的调用转给 IBeanDAO (由子类提供: 客户端的代理或服务端的实现)
 */
public abstract class AbstractBeanDAO<T extends Serializable> implements BeanService<T> {

	/**
	 * Fixed at construction and never null; it decides which table and class the DAO works on.
	 */
	protected Class<T> beanClass;

	public AbstractBeanDAO(Class<T> beanClass) {
		if (beanClass == null)
			throw new IllegalArgumentException("beanClass can not be null");
		this.beanClass = beanClass;
	}

	public Class<T> getBeanClass() {
		return beanClass;
	}

	/**
	 * Called afresh for every operation, so a subclass decides whether to cache the DAO or to
	 * create it each time.
	 */
	protected abstract IBeanDAO<T> getBeanDAO() throws DataAccessException;

	public T get(T bean) throws DataAccessException {
		return getBeanDAO().get(bean);
	}

	/**
	 * 全部记录
	 * @param cols 取的列, null 为全部
	 * @param orderCols 排序列
	 */
	public List<T> values(String[] cols, String[] orderCols) throws DataAccessException {
		// The DAO receives the class name, not the Class object.
		return getBeanDAO().values(beanClass.getName(), cols, orderCols);
	}

	/**
	 * 按条件查找
	 * @param cols 取的列, null 为全部
	 * @param orderCols 排序列
	 */
	public List<T> find(String[] cols, String[] orderCols, FindSqlParamGener generator) throws DataAccessException {
		return getBeanDAO().find(beanClass.getName(), cols, orderCols, generator);
	}

	public int update(T bean, String[] cols) throws DataAccessException {
		return getBeanDAO().update(bean, cols);
	}

	public int insert(T bean, String[] cols) throws DataAccessException {
		return getBeanDAO().insert(bean, cols);
	}

	public int delete(T bean) throws DataAccessException {
		return getBeanDAO().delete(bean);
	}

	public void reset() throws DataAccessException {
		getBeanDAO().reset(beanClass);
	}

	public int save(T bean, String[] cols) throws DataAccessException {
		return getBeanDAO().save(bean, cols);
	}

	public int[] batchInsert(List<T> beans, String[] cols) throws Exception {
		// Each bean is inserted by its own call, in list order; an exception stops the loop and
		// leaves later beans untouched, and an empty list returns an empty array.
		int[] ret = new int[beans.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = insert(beans.get(i), cols);
		return ret;
	}

	/**
	 * Same per-bean loop as batchInsert, using update.
	 */
	public int[] batchUpdate(List<T> beans, String[] cols) throws Exception {
		int[] ret = new int[beans.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = update(beans.get(i), cols);
		return ret;
	}

	/**
	 * Same per-bean loop, using delete.
	 */
	public int[] batchDelete(List<T> beans) throws Exception {
		int[] ret = new int[beans.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = delete(beans.get(i));
		return ret;
	}

	/**
	 * Same per-bean loop, using save.
	 */
	public int[] batchSave(List<T> beans, String[] cols) throws Exception {
		int[] ret = new int[beans.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = save(beans.get(i), cols);
		return ret;
	}

	/**
	 * 分页查询本 Bean 的表
	 * @param cols 取的列, null 为全部
	 */
	public PagingRowSet query(PagingQueryParam param, String[] cols) throws Exception {
		// The table name comes from the DAO for the bean class; paging is done by PagingRowSetDAO.
		return PagingRowSetDAO.getInstance().query(param, getBeanDAO().getTableName(beanClass), cols);
	}
}
