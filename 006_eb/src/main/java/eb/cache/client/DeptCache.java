package eb.cache.client;

/**
 * Client view of the Dept cache, name "tdept".
 */
public class DeptCache extends ClientCache{

	/**
	 * This is the single instance kept in ClientCache's registry for this class.
	 */
	public static DeptCache cache=(DeptCache)ClientCache.getCache(DeptCache.class);

	public DeptCache() {
		super("tdept");
	}

	protected String getImplClassName(){
		return "eb.cache.impl.DeptCacheImpl";
	}

}
