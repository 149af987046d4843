/*
 * Cache listener that, on every put, update, removal or destroy notification, sends the cache's
 * name to the server through the cache RPC service's updateVersion. Each call is fire-and-forget:
 * both callbacks are empty, so the result and any failure are ignored, and the notifying method
 * returns before the server answers.
 */
package eb.gwt.cache;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.cache.Cache;
import eb.cache.CacheEntry;
import eb.cache.CacheEventListener;
import eb.cache.CacheException;
import eb.gwt.RPCUtils;

public class GWTCacheEventListener implements CacheEventListener{
	
	public GWTCacheEventListener(){}

	private void updateVersion(Cache<?, ?> cache) throws CacheException{
		// A fresh service proxy is made for each notification, and the changed entry itself is not
		// sent.
		GWTClientCacheAsync service = (GWTClientCacheAsync) RPCUtils.createService(GWTClientCache.class);
		service.updateVersion(cache.getName(), new AsyncCallback<Integer>(){

			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(Integer result) {
			} 
			
		});
	}
	
	@Override
	public void notifyElementRemoved(Cache<?, ?> cache, CacheEntry<?, ?> entry) throws CacheException {
		updateVersion(cache);
	}

	@Override
	public void notifyElementPut(Cache<?, ?> cache, CacheEntry<?, ?> entry) throws CacheException {
		updateVersion(cache);
	}

	@Override
	public void notifyElementUpdate(Cache<?, ?> cache, CacheEntry<?, ?> entry) throws CacheException {
		updateVersion(cache);
	}

	@Override
	public void notifyElementDestroy(Cache<?, ?> cache) throws CacheException {
		updateVersion(cache);
	}

}
