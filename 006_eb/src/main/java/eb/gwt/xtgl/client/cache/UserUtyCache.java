/*
 * Registers a single MBCache instance under the name "03".
 */
package eb.gwt.xtgl.client.cache;

import eb.gwt.gxt3.cache.MBCache;

public class UserUtyCache extends MBCache {
	public static final UserUtyCache cache = (UserUtyCache) getCache(new UserUtyCache());

	public UserUtyCache() {
		super("03");
	}
}
