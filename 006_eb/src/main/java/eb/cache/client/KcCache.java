package eb.cache.client;

/**
 * Client view of the Kc cache, name "vKc".
 */
public class KcCache extends ClientCache{

	/**
	 * This is the single instance kept in ClientCache's registry for this class.
	 */
	public static KcCache cache=(KcCache)ClientCache.getCache(KcCache.class);

	public KcCache() {
		super("vKc");
	}

	protected String getImplClassName(){
		return "eb.cache.impl.KcCacheImpl";
	}

}
