/*
 * At startup, creates the cache manager, which starts its refresh thread, then raises every
 * server-store cache version in the database.
 */
package eb.cache;

import eb.service.StartInitService;

// Cache初始化
public class CacheStartInitService
		implements StartInitService
{
	@Override
	public void init()
			throws Exception
	{
		System.out.println("Cache Manager init...");
		CacheManager cm = CacheManager.getInstance();
		// Server端将标志为SERVER_STORE的Cache版本号加一
		cm.initServerStoreCache();
	}
	
	@Override
	public void setParam(String param)
			throws Exception
	{
	}
}
