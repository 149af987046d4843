/*
 * Serves a client its local cache: it asks a subclass for all entries, wraps them in a MapCache
 * with a fixed policy, and ignores the version passed in, so the full data set is returned on
 * every call.
 */
package eb.cache;

import eb.pub.Ack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 此类是客户机本地的缓存服务
 * <p>
 * 将本地的CacheEntry组装为MapCache回传给Client。
 * <p>
 * 本地缓存提供的本身就是一个全集数据，所以不进行版本比较，直接将缓存数据回传给Client。
 * 
 *
 */
public abstract class LocalClientCacheService<K,V> implements IClientCache{
	protected abstract List<CacheEntry<K,V>> values()throws Exception;

	public Ack getCache(Map<?,?> env,CacheVersion cv) throws CacheException {
		//此处的CacheVersion不再使用，根本没有比较的必要。
		
		List<CacheEntry<K, V>> l = null;
		try {
			l = values();
		} catch (Exception e) {
			throw new CacheException(e);
		}
		if(l == null){
			l = new ArrayList<CacheEntry<K,V>>();
		}
		String cacheName;
		// When env is present, the name comes from its "cacheName" value, and if that value is
		// missing the MapCache constructor throws IllegalArgumentException. Only a null env falls
		// back to "local".
		if(env != null){
			cacheName = (String)env.get("cacheName");
		}else{
			cacheName = "local";
		}
		MapCache<K,V> cache = new MapCache<K, V>(cacheName, l);
		cache.setPolicy(getCachePolicy());
		//此处没有使用版本，直接提供缓存数据
		return new Ack(0,"本地缓存",cache);
	}

	public int updateVersion(String cacheName) throws CacheException {
		//啥也不干
		return 0;
	}
	
	/**
	 * 若有需要，可继承此方法调整缓存政策
	 * 
	 * @return
	 */
	protected CachePolicy getCachePolicy(){
		CachePolicy policy = new CachePolicy();
		policy.setStorePolicy((short) 0);
		return policy;
	}
}
