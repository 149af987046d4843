/*
 * Server cache of menus, optionally limited to a system id that is used as the sub-cache name.
 */
package eb.user.servercache;

import eb.cache.server.ServerCache;
import eb.user.model.TMenu;

import java.util.Map;

public class MenuCache extends ServerCache<String, TMenu> {
	private static final long serialVersionUID =1L;
	
	public MenuCache() {
		this(null);	
	}
	
	public MenuCache(String sysid) {
		super("gwtmenu");
		this.sysid = sysid;
	}

	private String sysid;

	/**
	 * 环境变量：所属系统
	 */
	public static final String SYSID = "sysid";
	
	@Override
	protected String getSubCacheName() {
		return sysid;
	}

	@Override
	protected Map<?, ?> getEnv() {
		// Adds sysid under the SYSID key, the key MenuCacheImpl.getSQL looks up. Without a sysid,
		// the map is returned unchanged.
		Map map = super.getEnv();
		if(sysid != null){
			map.put(SYSID, sysid);
		}
		return map;
	}

}
