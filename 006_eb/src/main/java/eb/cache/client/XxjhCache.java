/*
 * Client cache named "vXxjh" that names eb.cache.impl.XxjhCacheImpl as its loader.
 */
package eb.cache.client;

public class XxjhCache extends ClientCache{
	
	public static XxjhCache cache=(XxjhCache)ClientCache.getCache(XxjhCache.class);
	
	public XxjhCache() {
		super("vXxjh");
	}
	
	protected String getImplClassName(){
		return "eb.cache.impl.XxjhCacheImpl";
	}

}
