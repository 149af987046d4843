package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.cache.MenuEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads tmenuitem rows ordered by xh into MenuEntry objects keyed by xh.
 */
public class MenuCacheImpl extends AbstractCacheImpl{
	
	protected String getSQL(Map env) {
		return "select xh,smenuid,menuname from tmenuitem order by xh";
	}

	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		MenuEntry me=new MenuEntry();
		me.setXh(rs.getString("xh"));
		me.setSmenuid(rs.getString("smenuid"));
		me.setMenuname(rs.getString("menuname"));
		return new CacheEntry(me.getXh(),me);
	}

}
