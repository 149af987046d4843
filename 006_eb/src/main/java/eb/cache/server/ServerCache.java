/*
 * Delegates every Cache method to a cache fetched from CacheManager on each call, so an instance
 * holds only a name and can be created freely. getEnv describes the wanted cache to CacheManager
 * as a map with cacheName and implClass. Subclasses reshape that map by overriding
 * getImplClassName, getSubCacheName, getEnv or checkVersion. destroy tears down the delegate and
 * then removes it from CacheManager under the same name.
 */
package eb.cache.server;

import eb.cache.Cache;
import eb.cache.CacheEventListener;
import eb.cache.CacheException;
import eb.cache.CacheManager;
import eb.cache.CachePolicy;
import eb.cache.CacheStatistics;
import eb.cache.CacheVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 依据cache名称缓存操作，其他类可以继承该类，获取缓存对象缓存数据
 * 具体的实现类由getImplClassName返回，未指定时按类名推导
 * @param <K> 缓存key
 */

public class ServerCache<K,V> implements Cache<K,V> {
	private static final long serialVersionUID = 1L;

	private String cacheName;

    public ServerCache(String cacheName)
    {
        this.cacheName = cacheName;
    }

    /**
     * Passed to CacheManager with every getCache call. It is true here, and subclasses can
     * override it.
     */
    protected boolean checkVersion()
    {
        return true;
    }

    protected Cache<K,V> getCache()
    {
        return CacheManager.getInstance().getCache(getEnv(),checkVersion());
    }
    
    protected Map<?,?> getEnv()
    {
        Map<Object,Object> env = new HashMap<Object,Object>();
        env.put("cacheName",getName());
        // When no implementation class is given, its name is derived from this class's name.
        // Example: eb.cache.server.MBCache has .cache.server. at index 2, so idx becomes 3, pack
        // is eb.cache. and the rest is .MBCache, giving eb.cache.impl.MBCacheImpl.
        String implClassName = getImplClassName();
        if(implClassName == null)
        {
            String cls = getClass().getName();
            int idx = cls.indexOf(".cache.server.");
            boolean hasServer = true;
            // Without the .cache.server. segment, impl is inserted before the simple name. x.y.Foo
            // becomes x.y.impl.FooImpl, and a name with no dot becomes impl.FooImpl.
            if(idx < 0)
            {
                idx = cls.lastIndexOf(".");
                hasServer = false;
            }
            if(idx < 0)idx = 0;
            else
            {
                idx ++;
            }
            if(hasServer)
            {
                String pack = cls.substring(0,idx + 6); //"cache.".length = 6
                cls = cls.substring(idx + 12);
                implClassName = pack + "impl" + cls + "Impl"; //"cache.server".length = 12
            }
            else
            {
                String pack = cls.substring(0,idx);
                cls = cls.substring(idx);
                implClassName = pack + "impl." + cls + "Impl";
            }
            
        }
        env.put("implClass", implClassName);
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
    
    /**
     * A non-empty sub name gives each variant its own cache; for example, MBCache with mbid A
     * becomes MBCache_A.
     */
    public String getName() {
    	String subCacheName = getSubCacheName();
    	if(subCacheName == null || "".equals(subCacheName))return cacheName;
    	else return cacheName + "_" + subCacheName;
	}
    
    @Override
    public V get(K key) throws CacheException {
    	return getCache().get(key);
    }
    @Override
    public void put(K key, V value) throws CacheException {
    	getCache().put(key, value);
    }
    @Override
    public V remove(K key) throws CacheException {
    	return getCache().remove(key);
    }
    @Override
    public List<V> values() throws CacheException {
    	return getCache().values();
    }
    @Override
	public List<V> sequenceValues() throws CacheException {
		return getCache().sequenceValues();
	}
    @Override
    public List<K> keys() throws CacheException {
    	return getCache().keys();
    }
    @Override
    public void clear() throws CacheException {
    	getCache().clear();
    }
    /**
     * The delegate is destroyed first and then unregistered under getName, so both steps address
     * the same named cache.
     */
    @Override
    public void destroy() throws CacheException {
    	getCache().destroy();
    	CacheManager.getInstance().removeCache(getName());
    }	
    @Override
    public CacheVersion getVersion() {
    	return getCache().getVersion();
    }
    @Override
    public void setVersion(CacheVersion version) {
    	getCache().setVersion(version);
    }
    @Override
    public CachePolicy getPolicy() {
    	return getCache().getPolicy();
    }
    @Override
    public void setPolicy(CachePolicy policy) {
    	getCache().setPolicy(policy);
    }
    @Override
    public CacheStatistics getStatistics() {
    	return getCache().getStatistics();
    }
    @Override
    public void addCacheEventListener(CacheEventListener listener) {
    	getCache().addCacheEventListener(listener);
    }
	@Override
	public Class<K> getKeyClass() {
		return getCache().getKeyClass();
	}
}
