/*
 * Looks up a node in a tree store by key, and if none matches, returns the first node whose name
 * equals the text; a null or blank key gives null.
 */
package eb.gwt.gxt3.tree;

import com.sencha.gxt.data.shared.TreeStore;

import eb.gwt.gxt3.tree.model.TreeModel;

import java.util.List;

public class TreeUtils {

	public static <T extends TreeModel> T findModelByKey(TreeStore<T> store,String key){
		if(key != null && key.trim().length() > 0){

			// 先按key查找，找不到时按名称匹配
			T tm = store.findModelWithKey(key);
			if (tm == null) {
				List<T> models = store.getAll();
				for (T model : models) {
					if (key.equals(model.getName())) {
						tm = model;
						break;
					}
				}
			}
			return tm;
		}
		return null;
	}
}
