/*
 * Constant list of the top-level menus, each entry keyed by menu id and labelled with its name,
 * read from MenuCache when the constants are initialised.
 */
package eb.gwt.xtgl.client.cache;

import eb.entity.ConstantEntity;
import eb.gwt.gxt3.cache.ConstantCache;
import eb.user.model.TMenu;

import java.util.List;

public class TopMenusCache extends ConstantCache {
	 public static TopMenusCache cache = new TopMenusCache();
	 
	 public TopMenusCache() {
		super("TopMenusCache");
	}
	 
	@Override
	public void initConstantCache() {
		List<TMenu> menus = MenuCache.cache.getTopMenus();
		for (TMenu m : menus) {
			addConstantEntity(new ConstantEntity(m.getMenuid(),m.getName()));
		}
	}
}
