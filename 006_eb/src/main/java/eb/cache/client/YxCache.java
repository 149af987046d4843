/*
 * Client cache named "vYx" that names eb.cache.impl.YxCacheImpl as its loader.
 */
package eb.cache.client;

public class YxCache extends ClientCache{
	
	public static YxCache cache=(YxCache)ClientCache.getCache(YxCache.class);
	
	public YxCache() {
		super("vYx");
	}
	
	protected String getImplClassName(){
		return "eb.cache.impl.YxCacheImpl";
	}

}
