/*
 * Client cache named "vXx" that names eb.cache.impl.XxCacheImpl as its loader.
 */
package eb.cache.client;

public class XxCache extends ClientCache{
	
	public static XxCache cache=(XxCache)ClientCache.getCache(XxCache.class);
	
	public XxCache() {
		super("vXx");
	}
	
	protected String getImplClassName(){
		return "eb.cache.impl.XxCacheImpl";
	}

}
