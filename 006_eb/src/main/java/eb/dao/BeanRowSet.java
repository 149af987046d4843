/*
 * Builds beans from a client-side RowSet, where each row is an Object array in column order. The
 * constructor requires column metadata and a declared one-argument setter for every column, so a
 * missing setter fails at construction instead of on the first row. extractRow then instantiates
 * the bean and sets each cell after conversion by ClassUtils.
 */
package eb.dao;

import eb.pub.ClassUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BeanRowSet implements IClientRowExtractor{
	protected Class beanClass;
	protected TableColumnMetaData[] tcm;
	protected final HashMap htMethod = new HashMap();

	public BeanRowSet(Class beanClass, RowSet rs) {
		this.beanClass = beanClass;
		initRowSet(rs);
	}

	private void initRowSet(RowSet rs) {
		tcm = rs.getMeta();
		if (tcm == null || tcm.length == 0)
			throw new IllegalArgumentException("列的MetaData信息为空");
		HashMap htSet = new HashMap();
		// getDeclaredMethods lists only methods declared on the class itself, so setters inherited
		// from a superclass are not found.
		Method[] ms = beanClass.getDeclaredMethods();
		for (int i = 0; i < ms.length; i++) {
			String name = ms[i].getName();
			if (name.startsWith("set")) {
				if (ms[i].getParameterTypes() == null || ms[i].getParameterTypes().length != 1)
					continue;
				String field = name.substring(3).toUpperCase();
				htSet.put(field,ms[i]);					
			}
		}
		for (int i = 0; i < tcm.length; i++) {
			String field = tcm[i].getName();
			// Setter keys are upper-cased, while the column name is looked up exactly as the
			// metadata gives it.
			if (!htSet.containsKey(field))
				throw new IllegalArgumentException("列:" + field + "没有对应的Set方法");
			htMethod.put(field, htSet.get(field));
		}

	}

	public Class getBeanClass(){
		return beanClass;
	}
	
	protected void setBeanField(Object bean, String field, Object value) {
		Method me = (Method)htMethod.get(field.toUpperCase());
		if (me == null)
			throw new IllegalArgumentException("列:" + field + "没有对应的Set方法");
		try {

			me.invoke(bean, ClassUtils.toClassObj(me.getParameterTypes()[0],value));
		} catch (Exception e) {
			throw new IllegalArgumentException("设置列:" + field + "属性失败", e);
		}
	}

	@Override
	public Object extractRow(Object[] objs) {
		try {
			Object bean = beanClass.newInstance();
			// Cell i is taken to belong to column i, so objs needs at least tcm.length entries.
			for (int i=0;i<tcm.length;i++)
				setBeanField(bean, tcm[i].getName(), objs[i]);			
			
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);		
		}
	}
}
