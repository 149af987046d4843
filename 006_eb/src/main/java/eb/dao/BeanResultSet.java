/*
 * Maps JDBC result rows to new instances of a bean class by reflection. init must run before
 * extractRow: it reads the column metadata and pairs each column with a public one-argument setter
 * whose name after "set", upper-cased, equals the column name. extractRow then creates one bean
 * per row and passes each converted column value to its setter.
 */
package eb.dao;

import eb.dao.utils.JdbcUtils;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class BeanResultSet<T> implements IInitRowExtractor<T> {
	protected Class<T> beanClass;
	protected TableColumnMetaData[] tcm;
	/**
	 * Maps an upper-cased column name to its setter; init fills it and setBeanField reads it.
	 */
	protected final Map<String,Method> htMethod = new HashMap<String,Method>();
		
	public BeanResultSet(Class<T> beanCalss) {
		this.beanClass = beanCalss;
	}

	@Override
	public void init(ResultSet rs) throws SQLException {
		tcm = JdbcUtils.getResultSetMetaData(rs);
		Map<String,Method> htSet = new HashMap<String,Method>();
		Method[] ms = beanClass.getMethods();
		for (int i = 0; i < ms.length; i++) {
			String name = ms[i].getName();
			if (name.startsWith("set")) {
				if (ms[i].getParameterTypes() == null || ms[i].getParameterTypes().length != 1)
					continue;
				// For example, setUserName is stored under USERNAME, so a column named USERNAME or
				// username matches it.
				String field = name.substring(3).toUpperCase();
				htSet.put(field,ms[i]);					
			}
		}	
		for (int i = 0; i < tcm.length; i++) {
			String field = tcm[i].getName();
			if (htSet.containsKey(field)){
				htMethod.put(field, htSet.get(field));
			}else if (htSet.containsKey(field.toUpperCase())){
				htMethod.put(field.toUpperCase(), htSet.get(field.toUpperCase()));
			}else if ("ROWNUM_".equals(field)){
				//可能是分页数据库时
			}
		}
		
	}

	protected void setBeanField(T bean, String field, Object value) {
		Method me = htMethod.get(field.toUpperCase());
		// Columns without a matching setter are skipped silently.
		if (me == null)
			return;
		Class<?> paramClass = me.getParameterTypes()[0];
		try {

			me.invoke(bean, JdbcUtils.toClassObj(paramClass, value));
		} catch (Exception e) {
			throw new IllegalArgumentException("设置列:" + field + "属性失败", e);
		}
	}
	
	@Override
	public T extractRow(ResultSet rs) throws SQLException {
		try {
			T bean = beanClass.newInstance();
			for (int i=0;i<tcm.length;i++) {
				String field = tcm[i].getName();
				// ROWNUM_ columns are never set on the bean.
				if ("ROWNUM_".equals(field))
					continue;
				// JDBC columns are 1-based, hence i+1 against the 0-based metadata index.
				setBeanField(bean, tcm[i].getName(), JdbcUtils.mapResultSet(rs,i+1,tcm[i].getType()));
			}			
			return bean;
		} catch (Exception e) {
			// Instantiation and setter failures are wrapped so that callers only ever see
			// SQLException.
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw new SQLException(e.getMessage(), e);
		}
	}
	
}
