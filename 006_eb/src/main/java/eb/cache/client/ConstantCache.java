/*
 * A client cache whose entries are built locally rather than fetched. initCache creates an empty
 * map cache, and the subclass then fills it through addConstantEntity from initConstantCache.
 */
package eb.cache.client;

import eb.cache.MapCache;
import eb.entity.ConstantEntity;

/**
 * 客户端的常量缓存: 数据不来自服务端, 由子类在 initConstantCache 中用 addConstantEntity 加入
 */
public abstract class ConstantCache<K> extends ClientCache<K, ConstantEntity> {
	private static final long serialVersionUID = 1L;

	public ConstantCache(String cacheName) {
		super(cacheName);
	}

	public void initCache() {
		if (serverCache != null)
			return;
		synchronized (this) {
			if (serverCache != null)
				return;
			MapCache<K, ConstantEntity> cache = new MapCache<K, ConstantEntity>(getName());
			// serverCache is assigned before initConstantCache runs, because addConstantEntity
			// writes into it.
			serverCache = cache;
			initConstantCache();
		}
	}

	@SuppressWarnings("unchecked")
	protected void addConstantEntity(ConstantEntity ce) {
		// The entity's key is cast to K without a check, so it must match the cache's key type.
		serverCache.put((K) ce.getKey(), ce);
	}

	protected abstract void initConstantCache();

	public String getMc(K key) {
		ConstantEntity ce = get(key);
		return ce == null ? null : ce.getMc();
	}
}
