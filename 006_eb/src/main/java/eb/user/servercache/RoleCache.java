/*
 * Server cache of TRole values keyed by string, registered under the name role.
 */
package eb.user.servercache;

import eb.cache.server.ServerCache;
import eb.user.model.TRole;

/**
 * 角色的缓存
 */
public class RoleCache extends ServerCache<String, TRole> {
	private static final long serialVersionUID =1L;
	
	public RoleCache() {
		super("role");
	}
}
