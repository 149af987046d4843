/*
 * Caches the menus of the current system and derives the list of top-level menus from them.
 */
package eb.gwt.xtgl.client.cache;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.cache.GXTCache;
import eb.user.model.TMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuCache extends GXTCache<String, TMenu> {
	private static final long serialVersionUID = 1L;

	public static final MenuCache cache = (MenuCache) GXTCache
			.getCache(new MenuCache());

	public MenuCache() {
		super("menu");
	}

	@Override
	protected Map getEnv() {
		// Adds the current SYSID to the environment the base class supplies, and starts a new map
		// if that returns null.
		Map env = super.getEnv();
		if (env == null) {
			env = new HashMap();
		}
		env.put("sysid", App.SYSID);
		return env;
	}

	@Override
	protected String getImplClassName() {
		return "eb.user.servercache.impl.MenuCacheImpl";
	}

	public List<TMenu> getTopMenus() {
		// Keeps sequence order and picks only menus of depth 1.
		List<TMenu> menus = sequenceValues();
		List<TMenu> topMenus = new ArrayList<TMenu>();
		for (TMenu menu : menus) {
			if (1 == menu.getDepth().shortValue()) {
				topMenus.add(menu);
			}
		}

		return topMenus;
	}
}
