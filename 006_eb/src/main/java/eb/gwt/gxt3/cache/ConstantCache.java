/*
 * Cache of ConstantEntity values keyed by each entity's own key, filled once by the subclass
 * through initConstantCache.
 */
package eb.gwt.gxt3.cache;

import eb.cache.MapCache;
import eb.entity.ConstantEntity;

public abstract class ConstantCache<K> extends GXTCache<K, ConstantEntity> {
	public ConstantCache(String cacheName) {
		super(cacheName);
	}
	
	@Override
	public void initCache() {
		// The store is created under a lock on the class and filled only if it does not exist yet;
		// addConstantEntity ignores entries while it is null.
		if (serverCache == null) {
			synchronized (ConstantCache.class) {
				if (serverCache == null) {
					serverCache = new MapCache<K, ConstantEntity>(cacheName);
					initConstantCache();
					return;
				}
			}
		}
	}

	protected void addConstantEntity(ConstantEntity ce) {
		if (serverCache != null) {
			serverCache.put((K)ce.getKey(), ce);
		}
	}
	
	public abstract void initConstantCache();
}
