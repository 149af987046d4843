/*
 * A keyed cache contract with get, put and remove, whole-content views, lifecycle calls,
 * versioning, policy, statistics and event listeners.
 */
package eb.cache;

import eb.io.Serializable;

import java.util.List;

public interface Cache<K, V> extends Serializable
{
    /**
     * Keys of the env maps passed to cache implementations; AbstractClientCache.getEnv fills the
     * name, implementation class and profile entries.
     */
    public static final String KEY_CACHENAME = "cacheName";
    public static final String KEY_IMPLCLASS = "implClass";
    public static final String KEY_SUBCACHENAME = "subCacheName";
    public static final String KEY_PROFILE = "profile";

    V get(K key) throws CacheException;

    void put(K key, V value) throws CacheException;

    V remove(K key) throws CacheException;

    List<V> values() throws CacheException;

    List<V> sequenceValues() throws CacheException;

    List<K> keys() throws CacheException;

    void clear() throws CacheException;

    void destroy() throws CacheException;

    String getName();

    CacheVersion getVersion();

    void setVersion(CacheVersion version);

    CachePolicy getPolicy();

    void setPolicy(CachePolicy policy);

    CacheStatistics getStatistics();

    void addCacheEventListener(CacheEventListener listener);

    Class<K> getKeyClass();
}
