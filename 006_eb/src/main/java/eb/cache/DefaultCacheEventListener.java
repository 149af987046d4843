/*
 * Reacts to every change event on a registered cache the same way: raises that cache's version in
 * the database, reloads the row into CacheManager, and drops the cache from the registry so the
 * next getCache builds it anew. Caches that skip version checks are left untouched.
 */
package eb.cache;

import eb.dao.DataAccessException;

// 客户端默认的Cache事件监听器
public class DefaultCacheEventListener
		implements
		CacheEventListener
{
	private void updateVersion(Cache<?, ?> cache)
			throws CacheException
	{
		// Caches with version policy 1 or out time -1 cause no database write.
		if(!cache.getPolicy().needCheckVersion())
		{
			return;//不需要检查版本号
		}
		try
		{
			String cacheName = cache.getName();
			CacheManagerDAO dao = new CacheManagerDAO();
			dao.updateVersion(cacheName);
			
			//重新读取版本号放入管理器，保证版本号的正常更新
			//这样可以防止多台Server共用一个Cache的数据的情况
			CacheManagerEntry entry = dao.getCacheManager(cacheName);
			if(entry!=null)
			{
				CacheManager.getInstance().addManagerEntry(entry);
			}
			
			// 从当前的Cache中删除
			CacheManager.getInstance().removeCache(cacheName);
		}
		catch (DataAccessException e)
		{
			throw CacheUtils.convertToCacheException(e);
		}
	}

	@Override
	public void notifyElementRemoved(Cache<?, ?> cache, CacheEntry<?, ?> entry)
			throws CacheException
	{
		updateVersion(cache);
	}

	@Override
	public void notifyElementPut(Cache<?, ?> cache, CacheEntry<?, ?> entry)
			throws CacheException
	{
		updateVersion(cache);
	}

	@Override
	public void notifyElementUpdate(Cache<?, ?> cache, CacheEntry<?, ?> entry)
			throws CacheException
	{
		updateVersion(cache);
	}

	@Override
	public void notifyElementDestroy(Cache<?, ?> cache)
			throws CacheException
	{
		updateVersion(cache);
	}

}
