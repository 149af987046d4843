package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Xx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads all rows of vbmd into Xx objects, storing bmddm as xxdm, which is also the entry key.
 */
public class BmdCacheImpl extends AbstractCacheImpl{

	@Override
	protected String getSQL(Map env) {
		return "select sxdm,bmddm,mc,jc from vbmd";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		Xx xx=new Xx();
		xx.setSxdm(rs.getString("sxdm"));
		xx.setXxdm(rs.getString("bmddm"));
		xx.setMc(rs.getString("mc"));
		xx.setJc(rs.getString("jc"));
		return new CacheEntry(xx.getXxdm(),xx);
	}

}
