/*
 * A server cache of constant entities for one mbid. The cache name becomes MBCache_<mbid>, and the
 * fixed implementation class MBCacheImpl receives the mbid in its env. destroyCache builds a
 * throwaway instance only to reach that named cache and destroy it.
 */
package eb.cache.server;

import eb.entity.ConstantEntity;

import java.util.Map;

public class MBCache extends ServerCache<String, ConstantEntity> {
	private static final long serialVersionUID = 1L;
	private String mbid;
	
	public MBCache(String mbid) {
		super("MBCache");
		this.mbid = mbid;
	}
	
	protected String getImplClassName() {
        return "eb.cache.impl.MBCacheImpl";
    }
	   
    protected Map<?,?> getEnv() {
        Map env = super.getEnv();
        env.put("MBID", mbid);
        return env;
    }

    protected String getSubCacheName() {
    	return mbid;
    }
    
    protected boolean isDefaultValue(String key) {
        ConstantEntity ce = get(key);
        return ce==null ? false : ce.isDefault();
    }
    
    public static void destroyCache(String id)
    {
    	new MBCache(id).destroy();
    }
}
