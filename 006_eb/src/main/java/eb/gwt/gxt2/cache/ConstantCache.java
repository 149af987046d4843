/*
 * Keeps a set of constants in a local map-backed store that is built once and then filled by the
 * subclass, so all of them can be read without further server round trips. initCache creates the
 * store and then calls initConstantCache, which is expected to call addConstantEntity for each
 * constant; anything added before the store exists is ignored.
 */
package eb.gwt.gxt2.cache;

import eb.cache.MapCache;
import eb.entity.ConstantEntity;

/**
 * 
 * 常量缓存
 * <pre>
 * 所有常量一次性全部读取，在读取这类常量时（如sex、client等）可使用这种缓存，以减少
 * 服务器访问次数。
 * </pre>
 * 
 */

public abstract class ConstantCache extends GWTCache {
    
    public ConstantCache(String cacheName) {
        super(cacheName);
    }
    
    /**
     * 实例化常量缓存
     * <pre>
     * 首次调用时创建本地MapCache作为当前类的缓存，然后调用initConstantCache预存常量信息。
     * </pre>
     */
    public void initCache() {
        if (serverCache == null) {
            // The lock is on the ConstantCache class, so it is shared by every subclass, and the
            // second null check stops a racing thread from creating a second store.
            synchronized(ConstantCache.class) {
                if (serverCache == null) {
                    serverCache = new MapCache<Object, Object>(cacheName);
                    initConstantCache();
                }
            }
        } else {
            return;
        }
    }
    
    /**
     * 内部方法，用以初始化相应的常量缓存
     */
    public abstract void initConstantCache();
    
    /**
     * 向常量缓存中添加一个常量实体
     */
    protected void addConstantEntity(ConstantEntity ce) {
        if (serverCache != null) {
            // Each entity is stored under its own key.
            serverCache.put(ce.getKey(), ce);
        }
    }
}
