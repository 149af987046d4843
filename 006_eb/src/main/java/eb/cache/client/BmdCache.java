package eb.cache.client;

/**
 * Client view of the Bmd cache, name "vBmd".
 */
public class BmdCache extends ClientCache{

	/**
	 * This is the single instance kept in ClientCache's registry for this class.
	 */
	public static BmdCache cache=(BmdCache)ClientCache.getCache(BmdCache.class);

	public BmdCache() {
		super("vBmd");
	}

	protected String getImplClassName(){
		return "eb.cache.impl.BmdCacheImpl";
	}

}
