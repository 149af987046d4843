/*
 * Keeps constant entities in a local MapCache instead of going through CacheManager. getCache
 * builds the map once under a lock and calls the subclass's initConstantCache, which fills it
 * through addConstantEntity. getMc and isDefaultValue reach the map through the inherited get.
 */
package eb.cache.server;

import eb.cache.Cache;
import eb.cache.MapCache;
import eb.entity.ConstantEntity;

public abstract class ConstantCache<K> extends ServerCache<K,ConstantEntity> {
	private static final long serialVersionUID = 1L;
		
	public ConstantCache(String cacheName) {
		super(cacheName);
	}

	private Cache<K,ConstantEntity> cache = null;
	private final Object lock = new Object();
	private boolean isInit = false;
	/**
	 * isInit is set only after initConstantCache returns, and the check at the top needs both
	 * isInit and a non-null cache.
	 */
	protected Cache<K, ConstantEntity> getCache() {
		if(cache!=null && isInit) return cache;
		synchronized (lock) {
			if(cache!=null && isInit) return cache;	
			isInit = false;
			cache = new MapCache<K,ConstantEntity>();
			initConstantCache();
			isInit = true;
		}
		return cache;
	}
	/**
	 * Does nothing until getCache has created the map, so it fits inside initConstantCache. The
	 * key is taken from the entity itself.
	 */
	protected void addConstantEntity(ConstantEntity ce) {
		if (cache != null) cache.put((K) ce.getKey(), ce);
	}
	protected abstract void initConstantCache();

	protected boolean isDefaultValue(K key) {
		ConstantEntity ce = get(key);
		return ce == null ? false : ce.isDefault();
	}
	public String getMc(K key)
	{
		ConstantEntity ce = get(key);
		if(ce != null)return ce.getMc();
		return null;
	}
}
