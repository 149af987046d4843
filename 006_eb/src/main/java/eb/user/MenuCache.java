/*
 * Named client cache for menus whose implementation class is given by name. A subclass supplies a
 * two-column array through getXhs. That array is put into the environment map under "xhs" and also
 * forms the sub-cache name; for example {{"1","a"},{"2","b"}} gives "[1,a][2,b]". The base class
 * returns null, so the name is empty.
 */
package eb.user;

import eb.cache.client.ClientCache;

import java.util.Map;

public class MenuCache extends ClientCache {
	public static MenuCache cache = (MenuCache)getCache(MenuCache.class);

	public MenuCache(){
		super("MenuCache");
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Map getEnv(){
		Map map = super.getEnv();
		String[][] xhs = getXhs();
		if(xhs!=null){
			map.put("xhs", xhs);
		}
		return map;
	}
	
	protected String[][] getXhs(){
		return null;
	}
	
	@Override
	protected String getSubCacheName(){
		String[][] xhs = getXhs();
		StringBuffer sb = new StringBuffer();
		if(xhs!=null){
			int len = xhs.length;
			for(int i=0; i<len; i++){
				// Each row must have at least two entries, or this throws
				// ArrayIndexOutOfBoundsException.
				sb.append("[").append(xhs[i][0]).append(",").append(xhs[i][1]).append("]");
			}
		}
		return sb.toString();
	}

	@Override
	protected String getImplClassName() {
		return "eb.user.impl.MenuCacheImpl";
	}

}
