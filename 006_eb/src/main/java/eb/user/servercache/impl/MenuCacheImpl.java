/*
 * Builds the menu query from the environment's sysid and maps each enabled menu row, ordered by
 * pxstr, to a TMenu keyed by menuid.
 */
package eb.user.servercache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.user.model.TMenu;
import eb.user.servercache.MenuCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class MenuCacheImpl extends AbstractCacheImpl {

	@Override
	protected String getSQL(Map env) {
		String sysid = env == null ? null : (String) env.get(MenuCache.SYSID);
		
		// With no env or no sysid, enabled menus of all systems are loaded.
		if(sysid == null){
			return "select menuid,name,depth,funcs,leaf,pxstr,hotkey,icon,sysid, param, type from tmenu where enabled=1 order by pxstr";
		}
		
		// A sysid without any quote becomes a quoted list for the IN clause: sysid a,b becomes
		// 'a','b', and a single value a becomes 'a'. A sysid that already holds quotes is used
		// unchanged.
		if(sysid.contains("'") == false){
			StringBuilder sb = new StringBuilder();
			if(sysid.contains(",")){
				String[] ss = sysid.split(",");
				for(String s : ss){
					sb.append("'").append(s).append("'").append(",");
				}
				// Removes the comma appended after the last value.
				sb.deleteCharAt(sb.length()-1);
			}else{
				sb.append("'").append(sysid).append("'");
			}
			sysid = sb.toString();
		}
		
		return "select menuid,name,depth,funcs,leaf,pxstr,hotkey,icon,sysid, param, type from tmenu where sysid in ("+sysid+") and enabled=1 order by pxstr";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		TMenu menu = new TMenu();
		menu.setMenuid(rs.getString("menuid"));
		menu.setSysid(rs.getString("sysid"));
		menu.setName(rs.getString("name"));
		menu.setDepth(rs.getShort("depth"));
		menu.setFuncs(rs.getString("funcs"));
		menu.setLeaf(rs.getString("leaf"));
		menu.setPxstr(rs.getString("pxstr"));
		menu.setHotkey(rs.getString("hotkey"));
		menu.setIcon(rs.getString("icon"));
		menu.setParam(rs.getString("param"));
		menu.setType(rs.getShort("type"));
		return new CacheEntry<String, TMenu>(menu.getMenuid(), menu);
	}

}
