/*
 * Holds one process-wide registry from cache name to cache instance, so every getCache call with
 * the same name resolves to the instance registered first. That first registration also attaches
 * the shared GWTCacheEventListener.
 */
package eb.gwt.gxt2.cache;

import eb.cache.CacheEventListener;
import eb.gwt.cache.GWTCacheEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * GWTCache只保存一个实例，此类用来管理系统中使用的GWTCache
 * <pre>
 * 单例模式
 * 对系统中使用的GWTCache进行统一管理，注册缓存的监听器等。
 * </pre>
 * 
 */

public class GWTCacheManager {
    
    private GWTCacheManager() {}
    
    private static GWTCacheManager instance = new GWTCacheManager();
    
    private static CacheEventListener listener = new GWTCacheEventListener();
    
    private final Map<String, GWTCache> caches = new HashMap<String, GWTCache>();
    
    /**
     * 获得GWTCacheManager的唯一实例。
     */
    public static GWTCacheManager getInstance() {
        return instance;
    }
    
    /**
     * 获得一个缓存。如果系统中存在同名的缓存，则返回系统中的这个缓存实例。如果
     * 系统中不存在同名的缓存，则先把本地Cache注册，然后返回这个Cache。
     * 
     * @param cache 本地实例化好的缓存
     * @return 系统中注册的缓存
     */
    public GWTCache getCache(GWTCache cache) {
        String cacheName = cache.getName();
        // This fast path reads the HashMap without a lock. The second check inside the lock keeps
        // two threads from registering the same name twice.
        if (caches.containsKey(cacheName)) {
            return caches.get(cacheName);
        }
        synchronized (GWTCacheManager.class) {
            if (caches.containsKey(cacheName)) {
                return caches.get(cacheName);
            }
            // The listener is attached only when a name is registered, so instances passed in
            // later under an existing name never get it.
            cache.addCacheEventListener(listener);
            caches.put(cacheName, cache);
            return cache;
        }
    }
    
}
