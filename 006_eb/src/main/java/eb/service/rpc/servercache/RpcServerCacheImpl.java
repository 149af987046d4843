/*
 * Builds the rpc cache by summing, per class-and-method key, the lx values of the groups that list
 * it. It then decodes each key back into class and method, and a "*" method expands into one entry
 * per method that the class declares.
 */
package eb.service.rpc.servercache;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.ValueFilter;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.service.rpc.RpcUtils;
import eb.session.RpcParam;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcServerCacheImpl implements CacheImpl<String,Integer>{
	private static final Log log=LogFactory.getLog(RpcServerCacheImpl.class);
	
	public List<CacheEntry<String,Integer>> values(Map<?,?> env) throws CacheException{
		// The distinct keyword drops repeated (lx, class, method) rows. For example, groups with
		// lx 1 and 2 listing one method give 3, but two groups both with lx 1 give 1.
		String sql="select distinct g.lx,m.classname,m.methodname from trpcgroup g, trpcgroupmember m where g.rpcgid=m.rpcgid";
		try{
			BaseRowSet brs=GeneralDAO.getInstance().queryForBaseRowSet(sql,null);
			List<CacheEntry<String,Integer>> v=new ArrayList<CacheEntry<String,Integer>>();
			Map<String,Integer> m=new HashMap<String,Integer>();
			while(brs.next()){
				int lx=brs.getInt("lx");
				String className=brs.getString("classname");
				String methodname=brs.getString("methodname");
				String key=RpcUtils.toKey(className,methodname);
				if(m.containsKey(key)){
					int sumlx=m.get(key).intValue();
					sumlx+=lx;
					m.put(key,sumlx);
				}else{
					m.put(key,lx);
				}
			};
			
			Iterator<String> iter=m.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				RpcParam rp=RpcUtils.decodeKey(key);
				String className=rp.getClassName();
				String methodName=rp.getMethodName();
				int sumlx=m.get(key).intValue();
				if("*".equals(methodName)){
					// "*" stands for every method declared by the class
					try{
						Class<?> cls=Class.forName(className);
						// Only methods declared by the class itself count, not inherited ones;
						// overloads share a name and so produce repeated keys.
						Method[] ms=cls.getDeclaredMethods();
						if(ms!=null){
							for(Method md:ms){
								String name=md.getName();
								
								v.add(new CacheEntry<String,Integer>(RpcUtils.toKey(className,name),sumlx));
							}
						}
					}catch(ClassNotFoundException e){
						// A missing class is logged and skipped, so its wildcard adds no entries
						// while other keys still load.
						log.info("远程类不存在",e);
					};
				}else{
					v.add(new CacheEntry<String,Integer>(RpcUtils.toKey(className,methodName),sumlx));
				}
			}
			return v;
		}catch(Exception e){
			throw new CacheException(e);
		}
	}
	
	public CachePolicy getPolicy() throws CacheException{
		return null;
	}
	
	public ValueFilter<Integer> getValueFilter(){
		return null;
	}
}
