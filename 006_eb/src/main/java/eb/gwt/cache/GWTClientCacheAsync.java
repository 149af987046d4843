/*
 * Asynchronous calls used by the cache classes: getCache sends the environment map and the
 * client's stored version and delivers an Ack, whose errcode and obj initCache inspects.
 * updateVersion sends only a cache name and delivers an Integer.
 */
package eb.gwt.cache;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SynchronizedRpcRequest;

import eb.cache.CacheException;
import eb.cache.CacheVersion;
import eb.pub.Ack;

import java.util.Map;

public interface GWTClientCacheAsync {
	@SynchronizedRpcRequest
	public void	getCache(Map<?,?> env, CacheVersion cv, AsyncCallback<Ack> callback)
			throws CacheException;
	@SynchronizedRpcRequest
	public void	updateVersion(String cacheName, AsyncCallback<Integer> callback) throws CacheException;
}
