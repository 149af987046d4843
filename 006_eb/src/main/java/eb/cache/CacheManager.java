/*
 * Keeps one process-wide registry of named caches and decides, per request, whether a registered
 * cache can be reused or must be rebuilt. A background thread copies version rows from the
 * database into managerCache through addManagerEntry. getCache compares those versions with each
 * cached copy's own version, drops a stale copy and asks the factory for a fresh one. Every
 * registered cache gets the current event listener, which writes version bumps back to the
 * database after changes.
 */
package eb.cache;

import eb.dao.DataAccessException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache管理器<br>
 * 使用Factory方法以创建Cache<br>
 */
public class CacheManager
{
	private static final Log					logger			= LogFactory
																		.getLog(CacheManager.class);
	// 静态的Cache管理器
	private static CacheManager					instance		= null;
	// Cache容器
	private final Map<String, Cache<?, ?>>		caches			= Collections
																		.synchronizedMap(new HashMap());
	// Cache事件监听器
	private CacheEventListener					listener		= new DefaultCacheEventListener();
	
	// 数据库中的Cache信息，由管理线程定期刷新
	private Cache<String, CacheManagerEntry>	managerCache	= new MapCache<String, CacheManagerEntry>();
	
	/**
	 * Keeps the first entry seen per cache name and replaces it only on a version change: with
	 * version 5 stored, an incoming 5 is ignored and an incoming 6 replaces it.
	 */
	public void addManagerEntry(CacheManagerEntry entry)
	{
		String key = entry.getCacheName();
		CacheManagerEntry old = managerCache.get(key);
		// 没有或者有了但是版本号修改过
		if ((old == null) || (old.getVer() != entry.getVer()))
		{
			managerCache.put(key, entry);
		}
	}
	
	/**
	 * 创建Cache管理器
	 * 
	 * @return 返回
	 */
	public static CacheManager getInstance()
	{
		if (instance == null)
		{
			synchronized (CacheManager.class)
			{
				if (instance == null)
				{
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Interrupts the refresh thread and clears the singleton, so the next getInstance builds a new
	 * manager with its own thread.
	 */
	public static void destroyed()
	{
		if (instance != null)
		{
			instance.stopThread();
			instance = null;
		}
	}
	
	private CacheManager()
	{
		startThread(30);
	}
	
	private ThreadGroup	tgManager	= new ThreadGroup("CacheManager");
	
	// 停止线程
	public void stopThread()
	{
		tgManager.interrupt();
	}
	
	// 启动刷新线程，sec为刷新间隔秒数
	public final void startThread(int sec)
	{
		stopThread();
		/**
		 * <code>
		 * stopThread只中断当前ThreadGroup中的线程，
		 * 因此每次都重新建立ThreadGroup
		 * </code>
		 */
		tgManager = new ThreadGroup("CacheManager");
		CacheManagerThread managerThread = new CacheManagerThread(tgManager,
				sec * 1000);
		managerThread.start();
	}
	
	// Server端初始化SERVER_STORE的Cache
	public void initServerStoreCache()
			throws DataAccessException
	{
		CacheManagerDAO dao = new CacheManagerDAO();
		dao.initServerStoreCache();
	}
	
	// 设置事件监听器，只能设置一个监听器
	public void addCacheEventListener(CacheEventListener listener)
	{
		this.listener = listener;
	}
	
	// Cache数据有修改
	public boolean cacheHasChanged(Cache<?, ?> cache)
			throws CacheException
	{
		boolean hasChange = false;
		// Prefers the version pushed by the refresh thread; a row read from the database on a miss
		// is not stored back into managerCache, so later misses query again.
		CacheManagerEntry entry = managerCache.get(cache.getName());
		// 数据为空，从数据库重新装载一次数据
		if (entry == null)
		{
			CacheManagerDAO dao = new CacheManagerDAO();
			try
			{
				entry = dao.getCacheManager(cache.getName());
			}
			catch (DataAccessException e)
			{
				throw CacheUtils.convertToCacheException(e);
			}
		}
		// No row for this name leaves nothing to compare against, so the cache counts as
		// unchanged; otherwise entry version 7 against cache version 6 reports a change.
		if (entry == null)
		{
			hasChange = false;
		}
		else
		{
			if (entry.getVer() != cache.getVersion().getVer())
			{
				hasChange = true; // 有变化
			}
			else
			{
				hasChange = false; // 无变化
			}
		}
		return hasChange;
	}
	
	// 从Map中取一个Cache
	public <K, V> Cache<K, V> getCache(Map<?, ?> map, boolean checkversion)
			throws CacheException
	{
		String cacheName = (String) map.get("cacheName");
		if (cacheName == null)
		{
			throw new CacheException("CacheName 为空");
		}
		// A map with a profile key gets a new cache from the factory on every call; it is never
		// registered, version-checked or counted as a hit.
		if (map.containsKey("profile"))
		{
			// 需要分档的
			CacheFactory f = getCacheFactory();
			return f.createCache(map);
		}
		Cache<?, ?> cache = (Cache<?, ?>) caches.get(cacheName);
		if (cache == null)
		{
			synchronized (CacheManager.class)
			{
				// Checked again under the class lock because another thread may have created and
				// registered the same name after the unlocked lookup.
				cache = (Cache<?, ?>) caches.get(cacheName);
				if (cache != null)
				{
					return (Cache<K, V>) cache;
				}
				CacheFactory f = getCacheFactory();
				cache = f.createCache(map);
				// 立即过期的Cache不注册
				CachePolicy cp = cache.getPolicy();
				// A cache whose out time is -1 is handed back unregistered, so every call builds
				// it anew.
				if(cp.isOutTimeImmediate())
				{
					return (Cache<K, V>) cache;
				}
				registerCache(cacheName, cache);
				cache.getStatistics().hit(); // 增加一次命中
				return (Cache<K, V>) cache; // 立即返回
			}
		}
		else
		{
			// 只在Cache需要检查版本的时候才进行检查
			if (checkversion && cache.getPolicy().needCheckVersion())
			{
				if (cacheHasChanged(cache))
				{
					// 如果有修改，则删除，重新获得一次(而且它的版本号已经都修改的)
					this.removeCache(cacheName);
					// The stale copy is removed before the retry so the recursive call takes the
					// create path; the retry checks versions again.
					return this.getCache(map); // 重新获得一次
				}
			}
			cache.getStatistics().hit(); // 增加一次命中
			return (Cache<K, V>) cache;
		}
	}
	
	public <K, V> Cache<K, V> getCache(Map<?, ?> map)
			throws CacheException
	{
		return this.getCache(map, true);
	}
	
	/**
	 * 将Cache注册入Cache管理器.
	 * 
	 * @param name
	 *            Cache的名称
	 * @param cache
	 *            需要注册的Cache
	 */
	public synchronized void registerCache(String name, Cache<?, ?> cache)
	{
		if (caches.containsKey(name))
		{
			// Duplicate names are rejected, so replacing a cache needs removeCache first.
			throw new IllegalArgumentException("Cache:" + name + "已存在");
		}
		caches.put(name, cache);
		// The listener is attached only here, so a later addCacheEventListener call does not reach
		// caches already registered.
		if (listener != null)
		{
			cache.addCacheEventListener(listener);
		}
	}
	
	// 从已有的Cache中取出缓存刷新用
	public String[] getCacheNames()
	{
		// Copies the current names into an array, so callers may remove caches while walking it,
		// as removalAll does.
		String[] elems = new String[caches.size()];
		int i = 0;
		for (Iterator iter = caches.keySet().iterator(); iter.hasNext();)
		{
			String name = (String) iter.next();
			elems[i++] = name;
		}
		return elems;
	}
	
	// 从已有的Cache中取出缓存
	public Cache<?, ?> getCache(String name)
	{
		return (Cache<?, ?>) caches.get(name);
	}
	
	// 不包装
	public Collection<Cache<?, ?>> values()
	{
		// The returned view is live: caches added or removed later show through it.
		return caches.values();
	}
	
	/**
	 * 删除一个Cache
	 * 
	 * @param name
	 *            Cache的名称
	 */
	public synchronized void removeCache(String name)
	{
		caches.remove(name);
	}
	
	/**
	 * 删除所有的Cache
	 */
	public synchronized void removalAll()
	{
		String[] cacheNames = getCacheNames();
		for (int i = 0; i < cacheNames.length; i++)
		{
			String cacheName = cacheNames[i];
			removeCache(cacheName);
		}
	}
	
	// 取得CacheFactory
	public CacheFactory getCacheFactory()
			throws CacheException
	{
		return new MapCacheFactory();
	}
}
