/*
 * Builds a MapCache for the cache named in env. It finds or creates the stored manager definition,
 * instantiates the loader class that definition names, and loads the entries. It then stamps the
 * version with the entry count and the current time before recording the update. All DAO work
 * happens between openNoneTransaction and closeTransaction, and any failure, including one while
 * closing, becomes a CacheException.
 */
package eb.cache;

import eb.dao.utils.TransactionManager;
import eb.io.IOUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MapCache 数据缓存的工厂类。
 * 
 */
public class MapCacheFactory implements CacheFactory{
	/**
	 * 构造器
	 */
	public MapCacheFactory(){
		super();
	}

	/* (non-Javadoc)
	 * @see eb.cache.CacheFactory#createCache(java.util.Map)
	 */
	public <K,V>Cache<K,V> createCache(Map<?,?> env) throws CacheException {
		// env is read before the try block, so a null env throws NullPointerException directly and
		// no transaction is opened or closed.
		String cacheName = (String)env.get("cacheName");
		CacheManagerDAO dao = new CacheManagerDAO();
		try{
			TransactionManager.openNoneTransaction();
			CacheManagerEntry cme = dao.getCacheManager(cacheName);
			if(cme == null){
				cme = dao.saveCacheManager(env);
			}else{
				String implClass = (String)env.get("implClass");
				// An implClass in env that differs from the stored one replaces it both in memory
				// and in storage before the class is instantiated.
				if(implClass != null && !implClass.equals(cme.getImplClass())){
					cme.setImplClass(implClass);
					dao.saveImplClass(cacheName, implClass);
				}
			}
			if(cme == null) throw new CacheException("获取缓存管理定义失败");
			CacheImpl<K,V> impl = (CacheImpl<K, V>)IOUtils.newInstance(cme.getImplClass());
			if(impl == null) throw new CacheException("获取CacheInit实例失败");
			
			List<CacheEntry<K, V>> l = impl.values(env);
			if(l == null){
				l = new ArrayList<CacheEntry<K,V>>();
			}
			
			MapCache<K,V> mapCache = new MapCache<K,V>(cacheName,l);
			mapCache.setPolicy(cme.getCachePolicy());
			CacheVersion cv = cme.getCacheVersion();
			
			int size = l.size();
			cv.setCacheNum(size);
			cv.setInitTime(new Timestamp(System.currentTimeMillis()));	//以此时为缓存时间点
			mapCache.setVersion(cv);
			mapCache.getStatistics().setObjectCount(size);
			
			dao.updateCache(cacheName);
			return mapCache;
		}catch(Exception e){
			throw CacheUtils.convertToCacheException(e);
		}finally{
			try{
				TransactionManager.closeTransaction();
			}catch(Exception e){
				throw CacheUtils.convertToCacheException(e);
			}
		}
	}
	
}
