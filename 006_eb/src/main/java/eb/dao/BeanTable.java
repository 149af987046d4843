/*
 * Ties a bean class to the table named by JdbcUtils.getTableName and generates SQL and parameters
 * for it. init loads the table metadata through GeneralDAO and keeps only those columns that have
 * both a getter (get or is) and a setter whose types match the column type; every primary-key
 * column must be among them. The SQL generators and genSqlParams use the same column order (vField
 * order, or the given cols order), so placeholders line up with parameters and genRowExtractor can
 * read a genSelectSql result by position.
 */
package eb.dao;

import eb.dao.utils.DAOUtils;
import eb.dao.utils.JdbcUtils;
import eb.io.IOUtils;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BeanTable {

	private Class beanClass;
	private String tableName;
	/**
	 * Metadata of the mapped columns in table-metadata order; the default column list for every
	 * generator.
	 */
	private final List vField = new ArrayList();
	private final List vKeyField = new ArrayList();
	/**
	 * Maps a column name to a pair {TableColumnMetaData, setter}. htGetMethod holds the same pairs
	 * with getters and also serves as the set of valid column names.
	 */
	private final HashMap htSetMethod = new HashMap();
	private final HashMap htGetMethod = new HashMap();

	public BeanTable(Class beanClass) {
		this.beanClass = beanClass;
		init();
	}

	public BeanTable(String beanName) {
		try {
			beanClass = IOUtils.loadClass(beanName);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		init();		
	}

	/**
	 * The collections are cleared first because init only appends; without clearing, fields and
	 * keys would be duplicated.
	 */
	public synchronized void reset() {
		vField.clear();
		vKeyField.clear();
		htSetMethod.clear();
		htGetMethod.clear();
		init();
	}

	private void init() {
		tableName = JdbcUtils.getTableName(beanClass);
		TableMetaData tmd = null;
		try {
			// A metadata load failure surfaces as IllegalArgumentException from the constructor.
			tmd = GeneralDAO.getInstance().getTableMeta(tableName);
		} catch (DataAccessException e) {

			throw new IllegalArgumentException(e);
		}

		HashMap htGet = new HashMap();
		HashMap htSet = new HashMap();

		Method[] ms = beanClass.getMethods();
		for (int i = 0; i < ms.length; i++) {
			final String name = ms[i].getName();
			// getClass is excluded so Object's method does not register a CLASS property; isX
			// getters map like getX, e.g. isActive to ACTIVE.
			if (name.startsWith("get") && !name.equals("getClass")) {
				if (ms[i].getParameterTypes() == null || ms[i].getParameterTypes().length == 0) {
					String field = name.substring(3).toUpperCase();
					htGet.put(field, ms[i]);
				}
			}else if (name.startsWith("is")) {
				if (ms[i].getParameterTypes() == null || ms[i].getParameterTypes().length == 0) {
					String field = name.substring(2).toUpperCase();
					htGet.put(field, ms[i]);
				}
			}else if (name.startsWith("set")) {
				if (ms[i].getParameterTypes() == null || ms[i].getParameterTypes().length != 1)
					continue;
				String field = name.substring(3).toUpperCase();
				htSet.put(field,ms[i]);					
			}
				
		}
		List vCol = tmd.getvColumnMeta();
		for (Iterator iter = vCol.iterator(); iter.hasNext();) {
			TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
			String columnName = tcm.getName();
			
			// Metadata column names are compared with the upper-cased accessor keys, and a column
			// lacking either accessor is left out.
			if (!htGet.containsKey(columnName) || !htSet.containsKey(columnName)) 
				continue;
			
			Method getMethod = (Method) htGet.get(columnName);
			// Both the getter's return type and the setter's parameter type must satisfy
			// DAOUtils.matchTypeObject, otherwise the column is silently left out.
			boolean isGetMatch = DAOUtils.matchTypeObject(tcm.getType(), getMethod.getReturnType());
			if (!isGetMatch)
				continue;

			Method setMethod = (Method) htSet.get(columnName);
			boolean isSetMatch = DAOUtils.matchTypeObject(tcm.getType(), setMethod.getParameterTypes()[0]);
			if (!isSetMatch)
				continue;
			
			vField.add(tcm);
			htGetMethod.put(columnName, new Object[] { tcm, getMethod });
			htSetMethod.put(columnName, new Object[] { tcm, setMethod });
		}

		// A bean with no mapped column at all is rejected.
		if (htGetMethod.isEmpty())
			throw new IllegalArgumentException("没有找到匹配的GetSet方法");

		// Every primary-key column must be mapped, or construction fails.
		for (Iterator iter = tmd.getvPrimaryKey().iterator(); iter.hasNext();) {
			String columnName = (String) iter.next();
			if (!htGetMethod.containsKey(columnName))
				throw new IllegalArgumentException("Primary Key 列:" + columnName + "没有对应的GetSet方法");
			vKeyField.add(columnName);
		}

	}

	public Object getBeanField(Object bean, String field) {
		// The field name is upper-cased for lookup, so callers may pass any case.
		Object[] objs = (Object[]) htGetMethod.get(field.toUpperCase());
		if (objs == null)
			throw new IllegalArgumentException("列:" + field + "没有对应的Get方法");
		Method me = (Method) objs[1];
		try {
			return me.invoke(bean, (Object[])null);
		} catch (Exception e) {
			throw new IllegalArgumentException("获取列:" + field + "属性失败", e);
		}
	}

	public void setBeanField(Object bean, String field, Object value) {
		Object[] objs = (Object[]) htSetMethod.get(field.toUpperCase());
		if (objs == null)
			throw new IllegalArgumentException("列:" + field + "没有对应的Set方法");
		Method me = (Method) objs[1];
		Class paramClass = me.getParameterTypes()[0];
		try {

			me.invoke(bean, JdbcUtils.toClassObj(paramClass, value));
		} catch (Exception e) {
			throw new IllegalArgumentException("设置列:" + field + "属性失败", e);
		}
	}

	public Object getBeanKey(Object bean)
	{
		// Only a single-column key is returned as a value; with no key or a composite key, the
		// bean itself stands as its key.
		if (vKeyField == null || vKeyField.isEmpty() || vKeyField.size() > 1)
			return bean;		
		final String col = (String)vKeyField.get(0);
		return getBeanField(bean, col);
	}
	
	public String getTableName() {
		return tableName;
	}

	public List getFields() {
		return vField;
	}

	public List getKeysFields() {
		return vKeyField;
	}
	
	/**
	 * Null or empty cols selects every mapped column. Otherwise each name is checked and emitted
	 * as given, e.g. cols {"id","name"} on table T gives "select id,name from T".
	 */
	public String genSelectSql(String[] cols) {
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		if(cols == null || cols.length == 0){
			for (Iterator iter = vField.iterator(); iter.hasNext();) {
				TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
				sb.append(tcm.getName());

				if (iter.hasNext())
					sb.append(",");
			}
		}else {
			for(int i = 0;i < cols.length;i++){
				if (!htGetMethod.containsKey(cols[i].toUpperCase()))
					throw new IllegalArgumentException("列:" + cols[i] + "不存在");
				sb.append(cols[i]);
				if (i != cols.length - 1)
					sb.append(",");
			}
		}
		sb.append(" from ").append(getTableName());
		return sb.toString();
	}

	public String genInsertSql(String[] cols) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ").append(getTableName()).append("(");
		int len;
		if(cols == null || cols.length == 0){
			for (Iterator iter = vField.iterator(); iter.hasNext();) {
				TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
				sb.append(tcm.getName());
				if (iter.hasNext())
					sb.append(",");
			}
			len = vField.size();
		}else {
			for(int i = 0;i < cols.length;i++){
				if (!htGetMethod.containsKey(cols[i].toUpperCase()))
					throw new IllegalArgumentException("列:" + cols[i] + "不存在");
				sb.append(cols[i]);
				if (i != cols.length - 1)
					sb.append(",");
			}
			len = cols.length;
		}
		
		sb.append(") values(");
		// One placeholder per column, so three columns yield "values(?,?,?)".
		for (int i = 0; i < len; i++) {
			sb.append("?");
			if (i == len - 1)
				sb.append(")");
			else
				sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * Builds only the SET part with no WHERE clause; genPrimarySql produces a matching condition.
	 */
	public String genUpdateSql(String[] cols) {
		final StringBuffer sb = new StringBuffer();
		sb.append("update ").append(getTableName()).append(" set ");
		if(cols == null || cols.length == 0){
			for (Iterator iter = vField.iterator(); iter.hasNext();) {
				TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
				sb.append(tcm.getName()).append("=?");
				if (iter.hasNext())
					sb.append(",");
			}
		}else {
			for(int i = 0;i < cols.length;i++){
				if (!htGetMethod.containsKey(cols[i].toUpperCase()))
					throw new IllegalArgumentException("列:" + cols[i] + "不存在");
				sb.append(cols[i]).append("=?");
				if (i != cols.length - 1)
					sb.append(",");
			}
		}		
		return sb.toString();
	}

	public String genDeleteSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append(getTableName());
		return sb.toString();
	}

	public String genPrimarySql() {
		StringBuffer sb = new StringBuffer();
		// With no primary key, every mapped column joins the condition, e.g. "A=? and B=?".
		if (vKeyField.isEmpty()) {
			for (Iterator iter = vField.iterator(); iter.hasNext();) {
				TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
				sb.append(tcm.getName()).append("=?");
				if (iter.hasNext())
					sb.append(" and ");
			}
		} else {
			for (Iterator iter = vKeyField.iterator(); iter.hasNext();) {
				sb.append(iter.next()).append("=?");
				if (iter.hasNext())
					sb.append(" and ");
			}
		}
		return sb.toString();
	}
	
	public String genOrderSql(String[] orderCols) {
		StringBuffer sb = new StringBuffer();
		if(orderCols == null || orderCols.length == 0){
			// By default rows are ordered by the primary-key columns; without a key nothing is
			// appended.
			Iterator iter = vKeyField.iterator();
			if (iter.hasNext()) {
				sb.append(" order by ");
				do {
					sb.append(iter.next());
					if (iter.hasNext())
						sb.append(",");
				} while (iter.hasNext());
			}
		}else {
			sb.append(" order by ");
			for(int i = 0;i < orderCols.length;i++){
				checkOrderColumn(orderCols[i]);
				sb.append(orderCols[i]);
				if (i != orderCols.length - 1)
					sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Accepts "column" or "column ASC" / "column DESC" in any case with surrounding whitespace. An
	 * unknown column or any extra token is rejected before the text reaches the SQL.
	 */
	private void checkOrderColumn(String orderCol) {
		String[] parts = orderCol.trim().split("\\s+");
		if (parts.length > 2 || !htGetMethod.containsKey(parts[0].toUpperCase())
				|| (parts.length == 2 && !"ASC".equalsIgnoreCase(parts[1]) && !"DESC".equalsIgnoreCase(parts[1])))
			throw new IllegalArgumentException("列:" + orderCol + "不存在");
	}

	/**
	 * Values come from the getters in the same order as the generated SQL columns, each wrapped by
	 * DAOUtils.genSQLParamItem.
	 */
	public SqlParam[] genSqlParams(Object bean, String[] cols) {
		SqlParam[] spds = null;
		if(cols == null || cols.length == 0){
			spds = new SqlParam[vField.size()];
			int i = 0;
			for (Iterator iter = vField.iterator(); iter.hasNext();) {
				TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
				spds[i++] = DAOUtils.genSQLParamItem(getBeanField(bean, tcm.getName()));
			
			}
		}else {
			spds = new SqlParam[cols.length];
			for(int i = 0;i < cols.length;i++){
				spds[i] = DAOUtils.genSQLParamItem(getBeanField(bean, cols[i]));
			}
		}
		
		return spds;
	}

	/**
	 * Key values follow vKeyField order, matching genPrimarySql's placeholders when a key exists.
	 */
	public SqlParam[] genPrimaryParams(Object bean) {
		int size = vKeyField.size();
		String[] cols = new String[vKeyField.size()];
		for (int i = 0; i < size; i++) {
			cols[i] = (String) vKeyField.get(i);
		}
		return genSqlParams(bean, cols);
	}

	public TableColumnMetaData getTableColumnMetaData(String col) {
		// Unlike getBeanField, this lookup does not upper-case col; genRowExtractor upper-cases it
		// before calling.
		Object[] objs = (Object[]) htGetMethod.get(col);
		if (objs == null)
			throw new IllegalArgumentException("没有列" + col + "的定义");
		return (TableColumnMetaData) objs[0];
	}
	
	/**
	 * The extractor reads columns by position, so it expects rows from genSelectSql called with
	 * the same cols.
	 */
	public IRowExtractor genRowExtractor(final String[] cols) {
		return new IRowExtractor() {
			@Override
			public Object extractRow(ResultSet rs) throws SQLException {
				Object bean = null;
				try {
					// Creates a new bean for each row, by class name through IOUtils.
					bean = IOUtils.newInstance(beanClass.getName());
				} catch (Exception e) {
					throw new SQLException("实例化" + beanClass.getName() + "失败", e);
				}
				if (cols == null || cols.length == 0) {
					int i = 1;
					for (Iterator iter = vField.iterator(); iter.hasNext();) {
						TableColumnMetaData tcm = (TableColumnMetaData) iter.next();
						Object value = JdbcUtils.mapResultSet(rs, i++, tcm.getType());
						setBeanField(bean, tcm.getName(), value);
					}

				} else {
					for (int i = 0; i < cols.length; i++) {
						TableColumnMetaData tcm = getTableColumnMetaData(cols[i].toUpperCase());
						Object value = JdbcUtils.mapResultSet(rs, i + 1, tcm.getType());
						setBeanField(bean, tcm.getName(), value);
					}
				}
				return bean;
			}
		};
		

	}
}
