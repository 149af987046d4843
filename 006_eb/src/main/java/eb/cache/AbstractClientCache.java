/*
 * A client-side Cache that forwards each operation to the held serverCache. Most methods first
 * call initCache, which subclasses implement; while serverCache stays null, reads return null and
 * writes do nothing. loadFromCache installs a cache after removing values the filter rejects,
 * resets the statistics and attaches the current listener. clear and destroy drop the reference
 * again. getEnv builds the environment map naming the cache and an implementation class derived
 * from this class's name.
 */
package eb.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class AbstractClientCache<K, V> implements Cache<K, V>
{
    private static final long serialVersionUID = 1L;

    protected Cache<K, V> serverCache;

    protected String cacheName;

    /**
     * Kept so loadFromCache can attach it to each new serverCache. As a transient field, it and
     * sta are null after Java deserialization.
     */
    protected transient CacheEventListener listener;

    protected transient CacheStatistics sta;

    /**
     * Takes effect only at the next loadFromCache, which filters the incoming cache.
     */
    protected ValueFilter<V> filter;

    public AbstractClientCache(String cacheName)
    {
        this.cacheName = cacheName;
        sta = new CacheStatistics();
    }

    public abstract void initCache();

    public void setValueFilter(ValueFilter<V> filter)
    {
        this.filter = filter;
    }

    @SuppressWarnings("unchecked")
    public Class<K> getKeyClass()
    {
        initCache();
        if (serverCache != null)
        {
            return serverCache.getKeyClass();
        }
        return null;
    }

    public void loadFromCache(Cache<K, V> cache)
    {
        serverCache = filterCache(cache, filter);
        sta = new CacheStatistics();
        if (listener != null)
        {
            if (serverCache != null) serverCache.addCacheEventListener(listener);
        }
    }

    /**
     * Without an override, the implementation class name comes from this class's name.
     * "a.b.cache.client.UserCache" becomes "a.b.cache.impl.UserCacheImpl"; "a.b.UserCache" becomes
     * "a.b.impl.UserCacheImpl"; a name with no dot gets "impl." as its package.
     */
    protected Map<?, ?> getEnv()
    {
        Map<Object, Object> env = new HashMap<Object, Object>();
        env.put(KEY_CACHENAME, getName());
        String cls;
        String implClassName = getImplClassName();
        if (implClassName == null)
        {
            cls = getClass().getName();
            int idx = cls.indexOf(".cache.client.");
            boolean hasClient = true;
            if (idx < 0)
            {
                idx = cls.lastIndexOf(".");
                hasClient = false;
            }
            if (idx < 0) idx = 0;
            else idx++;
            if (hasClient)
            {
                // idx points at "cache.", so idx + 6 ends the package after "cache." and idx + 12
                // starts at the dot after "client".
                String pack = cls.substring(0, idx + 6);
                cls = cls.substring(idx + 12);
                implClassName = pack + "impl" + cls + "Impl";
            }
            else
            {
                String pack = cls.substring(0, idx);
                cls = cls.substring(idx);
                implClassName = pack + "impl." + cls + "Impl";
            }
        }
        env.put(KEY_IMPLCLASS, implClassName);
        if (isProfile()) env.put("profile", "1");

        return env;
    }

    protected String getImplClassName()
    {
        return null;
    }

    protected String getSubCacheName()
    {
        return null;
    }

    protected boolean isProfile()
    {
        return false;
    }

    /**
     * Mutates the given cache in place, walking keys from last to first and removing each key
     * whose value the filter rejects. A null filter or an empty key list returns the cache
     * untouched.
     */
    protected Cache<K, V> filterCache(Cache<K, V> cache, ValueFilter<V> filter)
    {
        if (filter == null) return cache;

        List<K> vKey = cache.keys();
        if ((vKey == null) || (vKey.isEmpty()))
        {
            return cache;
        }
        else
        {
            Map<?, ?> env = getEnv();
            int size = vKey.size();
            for (int i = size - 1; i >= 0; i--)
            {
                K key = vKey.get(i);
                V value = cache.get(key);
                if (filter.filter(env, value)) cache.remove(key);
            }
            return cache;
        }
    }

    public V get(K key) throws CacheException
    {
        initCache();
        if (serverCache != null) return serverCache.get(key);

        return null;
    }

    public void put(K key, V value) throws CacheException
    {
        initCache();
        if (serverCache != null) serverCache.put(key, value);
    }

    public V remove(K key) throws CacheException
    {
        initCache();
        if (serverCache != null) return serverCache.remove(key);
        return null;
    }

    public List<V> values() throws CacheException
    {
        initCache();
        if (serverCache != null) return serverCache.values();
        return null;
    }

    public List<V> sequenceValues() throws CacheException
    {
        initCache();
        if (serverCache != null) return serverCache.sequenceValues();
        return null;
    }

    public List<K> keys() throws CacheException
    {
        initCache();
        if (serverCache != null) return serverCache.keys();
        return null;
    }

    /**
     * Does not call initCache, so an unloaded cache is left as is; afterwards serverCache is null
     * until something sets it again.
     */
    public void clear() throws CacheException
    {
        if (serverCache != null)
        {
            serverCache.clear();
            serverCache = null;
        }
    }

    /**
     * With no serverCache held, the listener is told directly, with this client cache as the
     * source.
     */
    public void destroy() throws CacheException
    {
        if (serverCache != null)
        {
            serverCache.destroy();
            serverCache = null;
        }
        else if (listener != null)
        {
            listener.notifyElementDestroy(this);
        }
    }

    /**
     * Example: cacheName "user" and sub-name "dept" give "user_dept"; a null or empty sub-name
     * gives "user".
     */
    public String getName()
    {
        String subCacheName = getSubCacheName();
        if ((subCacheName != null) && (!"".equals(subCacheName))) return cacheName + "_" + subCacheName;

        return cacheName;
    }

    @SuppressWarnings("unchecked")
    protected K getValueKey(V value)
    {
        // Non-CacheValue values are returned as their own key through an unchecked cast, so no
        // type check happens here.
        if (value instanceof CacheValue) return (K) ((CacheValue)value).getValueKey();

        return (K) value;
    }

    protected String getValueName(V value)
    {
        if (value instanceof CacheValue) return ((CacheValue)value).getValueName();

        return value == null ? null : value.toString();
    }

    protected boolean isDefaultValue(V value)
    {
        if (value instanceof CacheValue) return ((CacheValue)value).isDefaultValue();

        return false;
    }

    /**
     * Goes through get, and so through initCache. With key 7, value name "Red" and the default
     * empty separator, needKey gives "7Red". A missing value gives null.
     */
    public String getName(K key, boolean needKey)
    {
        V value = this.get(key);
        if (value != null)
        {
            return needKey ? key + getKeyNameSeparator() + getValueName(value) : getValueName(value);
        }
        else return null;
    }

    protected String getKeyNameSeparator()
    {
        return "";
    }

    public CacheVersion getVersion()
    {
        initCache();
        if (serverCache != null) return serverCache.getVersion();
        return null;
    }

    public void setVersion(CacheVersion version)
    {
        initCache();
        if (serverCache != null) serverCache.setVersion(version);
    }

    public CachePolicy getPolicy()
    {
        initCache();

        if (serverCache != null) return serverCache.getPolicy();

        return null;
    }

    /**
     * Unlike getPolicy, this does not call initCache, so the policy is ignored while no
     * serverCache is held.
     */
    public void setPolicy(CachePolicy policy)
    {
        if (serverCache != null) serverCache.setPolicy(policy);
    }

    public void addCacheEventListener(CacheEventListener listener)
    {
        // Stored even when serverCache is null so loadFromCache can attach it later.
        this.listener = listener;
        if (serverCache != null) serverCache.addCacheEventListener(listener);
    }

    public CacheStatistics getStatistics()
    {
        // Replaced by a fresh object on each loadFromCache; the forwarding methods here do not
        // update it.
        return sta;
    }
}
