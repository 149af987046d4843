/*
 * Row set that can map its raw Object[] rows into beans. The bean mapping lives in a BeanRowSet
 * kept in a transient field, and the class-taking toList and toObject overloads set it lazily.
 * When it is absent, the no-argument forms return raw rows.
 */
package eb.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支持序列化的结果集 说明：它也可以作为其它应用或者Util的中介结构，来方便提取列或行的信息。也就是它是一其它格式的过度性结构
 */
public class RowSet extends BaseRowSet {

	private static final long serialVersionUID = 1L;
		
	/**
	 * Not serialized, so after transfer the mapping is gone until a class is given again.
	 */
	private transient BeanRowSet brs;


	/**
	 * 按拷贝的方式构造
	 * 
	 * @param brs BaseRowSet
	 */
	public void initFromBaseRowSet(BaseRowSet brs) {
		if (brs == null) {
			throw new IllegalArgumentException("BaseRowSet can not be null");
		}
		this.setMeta(brs.getMeta());
		this.setvRow(brs.getvRow());
		reset();
	}

	/**
	 * 设置bean
	 * 
	 * @param bean
	 */
	public void setBean(Class bean) {
		brs = new BeanRowSet(bean,this);
	}
	
	
	/**
	 * 将列表转化为bean的列表
	 * @param beanClass
	 * @return 列表
	 */
	public List toList(Class beanClass){
		
		if(brs == null){
			setBean(beanClass);
		}else{
			// Classes are compared by name, so the existing extractor is replaced only when the
			// name differs.
			if(!beanClass.getName().equals(brs.getBeanClass().getName())){
				setBean(beanClass);
			}
		}
		
		return toList();
	}
	
	
	/**
	 * 将列表转化为bean的列表
	 * 
	 * @return bean列表
	 */
	public List toList(){
		
		// 原始数据
		if (brs == null){
			return getvRow();
		}
		
		List vRow = getvRow();
		
		ArrayList v = new ArrayList();
		
		// With bean mapping set, empty or missing rows give an empty list here, not null.
		if(vRow == null || vRow.isEmpty()) return v;
		
		Iterator iter = vRow.iterator();
		while(iter.hasNext()){
			Object[] rows = (Object[])iter.next();
			v.add(brs.extractRow(rows));
		}
		
		return v;
	}
	
	
	/**
	 * 提取对象
	 * @param row 行号
	 * @param beanClass 提取对象的类
	 * @return 提取出的对象
	 */
	public Object toObject(int row,Class beanClass){
		
		if(brs == null){
			setBean(beanClass);
		}else{
			if(!beanClass.getName().equals(brs.getBeanClass().getName())){
				setBean(beanClass);
			}
		}
		
		return toObject(row);
	}
	
	
	/**
	 * 提取出对象
	 * @param row 行号
	 * @return 提取出的行
	 */
	public Object toObject(int row){
		
		if (brs == null){
			return getRow(row);
		}
		
		Object[] objs = getRow(row);
		
		return brs.extractRow(objs);
	}

}
