/*
 * Loads vkc rows ordered by sxdm then kcdm into Xx objects. kcdm is stored as xxdm, which also
 * serves as the entry key.
 */
package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Xx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class KcCacheImpl extends AbstractCacheImpl{

	@Override
	protected String getSQL(Map env) {
		return "select sxdm,kcdm,mc,jc from vkc order by sxdm,kcdm";
	}

	@Override
	protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		Xx xx=new Xx();
		xx.setSxdm(rs.getString("sxdm"));
		xx.setXxdm(rs.getString("kcdm"));
		xx.setMc(rs.getString("mc"));
		xx.setJc(rs.getString("jc"));
		return new CacheEntry(xx.getXxdm(),xx);
	}

}
