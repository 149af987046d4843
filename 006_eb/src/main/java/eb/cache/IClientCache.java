/*
 * Client-side service: fetch a cache's data given a known version, and raise a cache's version.
 */
package eb.cache;

import eb.pub.Ack;
import eb.service.Service;

import java.util.Map;

//客户端的Cache服务接口：取Cache数据和更新版本号
public interface IClientCache
		extends Service
{
	public Ack getCache(Map<?, ?> map, CacheVersion cv) throws CacheException;
	public int updateVersion(String cacheName) throws CacheException;
}
