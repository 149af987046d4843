package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Xx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads vxx rows ordered by xqdm then xxdm into Xx objects keyed by xxdm. Columns are read by
 * position, so the select list order must stay xqdm, xxjhdm, xxdm, mc, jc.
 */
public class XxCacheImpl extends AbstractCacheImpl{

	@Override
	protected String getSQL(Map env) {
		return "select xqdm,xxjhdm,xxdm,trim(mc),trim(jc) from vxx order by xqdm,xxdm";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		Xx xx=new Xx();
		xx.setSxdm(rs.getString(1));
		xx.setXxjhdm(rs.getString(2));
		xx.setXxdm(rs.getString(3));
		xx.setMc(rs.getString(4));
		xx.setJc(rs.getString(5));
		return new CacheEntry(xx.getXxdm(),xx);
	}

}
