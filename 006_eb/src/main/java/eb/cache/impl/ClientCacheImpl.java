package eb.cache.impl;

import eb.cache.Cache;
import eb.cache.CacheException;
import eb.cache.CacheManager;
import eb.cache.CacheManagerDAO;
import eb.cache.CacheManagerEntry;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.CacheVersion;
import eb.cache.IClientCache;
import eb.dao.DataAccessException;
import eb.pub.Ack;
import eb.service.SingletonFactory;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves client cache requests: it finds the cache for env through CacheManager and answers with
 * an Ack that may carry the cache. updateVersion bumps the stored version in the DAO, refreshes
 * the manager entry, and drops the held cache instance.
 */
public class ClientCacheImpl implements IClientCache{
	private static final Log log=LogFactory.getLog(ClientCacheImpl.class);

	public Ack getCache(Map<?, ?> env,CacheVersion cv)throws CacheException{
		Cache<?,?> cache=CacheManager.getInstance().getCache(env);
		Ack ack=null;
		if(cache!=null){
			if(cv!=null){
				CachePolicy cp=cache.getPolicy();
				if(cp.isMemoryStore()){
					ack=new Ack(0,"内存策略",cache);
				}else if(!cp.needCheckVersion()){
					ack=new Ack(0,"不检查版本",cache);
				}else if(cp.isServerStore()){
					
				}
				
				
				// An equal client version gives an Ack without the cache, so the client keeps its
				// copy. A different version sends the whole cache.
				if(cv.equals(cache.getVersion())){
					ack=new Ack(0,"本地版本已是最新");
				}else{
					ack=new Ack(0,"更新版本",cache);
				}
			}else{
				// A client sending no version always receives the full cache.
				ack=new Ack(0,"新版本",cache);
			}
			if(log.isDebugEnabled()){
				log.debug(cache.getName()+": "+ack.errmsg+"");
			}
			return ack;
		}else{
			if(log.isDebugEnabled()){
				log.debug("Cache不存在:");
			}
			// An unknown cache is reported with code -1000 rather than an exception.
			return new Ack(-1000,"Cache不存在");
		}
	} 
	
	public int updateVersion(String cacheName)throws CacheException{
		CacheManagerDAO dao=SingletonFactory.getInstance(CacheManagerDAO.class);
		try{
			int r=dao.updateVersion(cacheName);
			
			// The entry is re-read after the update so the manager holds the new version; removal
			// of the cache instance follows. The DAO's update count is returned.
			CacheManagerEntry entry=dao.getCacheManager(cacheName);
			if(entry!=null){
				CacheManager.getInstance().addManagerEntry(entry);
			}
			CacheManager.getInstance().removeCache(cacheName);
			return r;
		}catch(DataAccessException e){
			throw CacheUtils.convertToCacheException(e);
		}
	}
}
