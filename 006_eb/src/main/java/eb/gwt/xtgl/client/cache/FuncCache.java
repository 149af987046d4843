/*
 * Builds a tree of menus with their function buttons and keeps it in a static field, built only on
 * the first call. Menus come from MenuCache in sequence order, and their depth (1 to 3) decides
 * nesting. Each deeper menu hangs under the last node added one level up, so a parent must come
 * before its children. Functions are grouped by menu id and attached under leaf menus below depth
 * 1.
 */
package eb.gwt.xtgl.client.cache;

import com.sencha.gxt.core.shared.FastMap;

import eb.gwt.gxt3.cache.GXTCache;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.tree.model.FuncTreeModel;
import eb.user.model.TFunc;
import eb.user.model.TMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FuncCache extends GXTCache<String, TFunc> {
	public static final FuncCache cache = (FuncCache) GXTCache
			.getCache(new FuncCache());

	private static FuncTreeModel treeModel;

	public FuncCache() {
		super("func");
	}

	@Override
	protected String getImplClassName() {
		return "eb.user.servercache.impl.FuncCacheImpl";
	}

	public FuncTreeModel getTreeModel() {
		if (treeModel == null) {
			List<TMenu> menus = MenuCache.cache.sequenceValues();
			FuncTreeModel root = new FuncTreeModel();
			List<TFunc> funcs = sequenceValues();
			
			Map<String, List<TFunc>> map = new FastMap<List<TFunc>>();
			String menuId = null;
			//分组化权限按钮
			for (TFunc func : funcs) {
				String mid = func.getMid();
				// Grouping relies on functions with the same mid arriving one after another; a mid
				// that reappears after a different one gets a fresh list, which replaces the
				// earlier one.
				if (!mid.equals(menuId)) {
					map.put(mid, new ArrayList<TFunc>());
				}
				
				map.get(mid).add(func);
				menuId = mid;
			}
			
			for (TMenu menu : menus) {
				int depth = menu.getDepth().shortValue();
				BaseTreeModel tm = new BaseTreeModel(menu.getMenuid(),menu.getName());
				
				if (depth == 1) {
					root.addChild(tm);
				} else if (depth == 2) {
					List<BaseTreeModel> rootNodes = root.getChildren();
					rootNodes.get(rootNodes.size()-1).addChild(tm);
				} else if (depth == 3) {
					List<BaseTreeModel> rootNodes = root.getChildren();
					List<BaseTreeModel> secondNodes = rootNodes.get(rootNodes.size()-1).getChildren();
					secondNodes.get(secondNodes.size()-1).addChild(tm);
				}
				
				// For example, a depth-2 leaf menu M with functions F1 and F2 gets two
				// FuncTreeModel children, each tagged with mid M.
				if (depth > 1 && menu.isLeaf()) {
					menuId = menu.getMenuid();
					if (map.containsKey(menuId)) {
						for (TFunc func : map.get(menu.getMenuid())) {
							FuncTreeModel ftm = new FuncTreeModel(func.getFid(),func.getName());
							ftm.setMid(menuId);
							tm.addChild(ftm);
						}
					} else if (menuId.equals(menu.getFuncs())) {
						//TODO：功能是哪个，是不是需要加子节点
					}
				}
			}
			
			treeModel = root;
		}
		
		return treeModel;
	}
}
