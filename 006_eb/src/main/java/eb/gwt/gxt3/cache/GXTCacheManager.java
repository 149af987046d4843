/*
 * Process-wide registry of GXTCache instances keyed by cache name. getCache returns the cache
 * already registered under the given name. Otherwise it attaches the shared GWTCacheEventListener
 * to the given cache, registers it and returns it, so the first instance registered for a name is
 * the one all later callers receive.
 */
package eb.gwt.gxt3.cache;

import eb.cache.CacheEventListener;
import eb.gwt.GWTMap;
import eb.gwt.cache.GWTCacheEventListener;

import java.util.Map;

public class GXTCacheManager {
	private static GXTCacheManager instance = new GXTCacheManager();
	private static CacheEventListener listener = new GWTCacheEventListener();
	
	private final Map<String, GXTCache<?, ?>> caches;

	private GXTCacheManager() {
		caches = new GWTMap<String, GXTCache<?, ?>>();
	}
	
	public static GXTCacheManager getInstance() {
		return instance;
	}
	
	public <K, V> GXTCache<K, V> getCache(GXTCache<K, V> cache) {
		String cacheName = cache.getName();
		if (caches.containsKey(cacheName)) {
			return (GXTCache<K, V>)caches.get(cacheName);
		}
		
		synchronized (GXTCacheManager.class) {
			if (caches.containsKey(cacheName)) {
				return (GXTCache<K, V>)caches.get(cacheName);
			}
			
			cache.addCacheEventListener(listener);
			caches.put(cacheName, cache);
			
			return cache;
		}
	}
}
