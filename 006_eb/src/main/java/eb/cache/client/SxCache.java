package eb.cache.client;

/**
 * Client view of the Sx cache, name "vSx".
 */
public class SxCache extends ClientCache{

	/**
	 * This is the single instance kept in ClientCache's registry for this class.
	 */
	public static SxCache cache=(SxCache)ClientCache.getCache(SxCache.class);

	public SxCache() {
		super("vSx");
	}

	protected String getImplClassName(){
		return "eb.cache.impl.SxCacheImpl";
	}

}
