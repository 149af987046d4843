/*
 * Supplies the SQL and row mapping for a cache of Xx entries read from vyx, ordered by sxdm and
 * then yxdm.
 */
package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Xx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class YxCacheImpl extends AbstractCacheImpl
{
	@SuppressWarnings("unchecked")
	 protected String getSQL(Map env) {
		 return "select sxdm,yxdm,mc,jc from vyx order by sxdm,yxdm";
	 }
	@SuppressWarnings("unchecked")
	 protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		 // Columns are read by label, and each entry is keyed by yxdm, which is stored in the Xxdm
		 // property.
		 Xx xx = new Xx();
		 xx.setSxdm(rs.getString("sxdm"));
		 xx.setXxdm(rs.getString("yxdm"));
		 xx.setMc(rs.getString("mc"));
		 xx.setJc(rs.getString("jc"));
		 return new CacheEntry<String,Xx>(xx.getXxdm(),xx);
	 }

}
