/*
 * Loads every bean of the class named by env key BEAN through BeanDAOImpl, optionally sorted by
 * the single column in ORDER_BY. Each bean is wrapped as a CacheEntry keyed by the DAO's key for
 * it. A missing BEAN raises CacheException, and any other failure is converted to one.
 */
package eb.cache.impl;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.DAOUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeanCacheImpl implements CacheImpl{
	private static final String BEAN="BEAN";
	
	private static final String ORDER_BY="ORDER_BY";
	   
	public List values(Map env) throws CacheException {
		if(env.containsKey(BEAN)){
			String clsName=(String)env.get(BEAN);
			BeanDAOImpl dao=new BeanDAOImpl();
			try{
				String[] order_by=null;
				if(env.containsKey(ORDER_BY)){
				   order_by=new String[]{(String)env.get(ORDER_BY)};
				}
			  List cache=new ArrayList();
			  List l=dao.values(clsName,null,order_by);
			  // An empty result gives null, not an empty list.
			  if(DAOUtils.isEmptyList(l)){
				 return null;
			  }
			  Object bean,key;
			  Iterator iter=l.iterator();
			  ValueFilter filter=this.getValueFilter();
			  while(iter.hasNext()){
				  bean=iter.next();
					  if(filter!=null){
						  // A filter returning true skips the bean. getValueFilter returns null
						  // here, so every bean is kept unless a subclass overrides it.
						  if(filter.filter(env,bean))continue;
					  }
				  	key=dao.getKey(bean);
				  	cache.add(new CacheEntry(key,bean));
			  }
			  return cache;
			}catch(Exception e){
				throw CacheUtils.convertToCacheException(e);
			}
		}else{
			throw new CacheException("没有设置属性BEAN");
		}
	}
	
	public CachePolicy getPolicy() throws CacheException {
		return null;
	}
	
	public ValueFilter getValueFilter(){
		return null;
	}

}
