/*
 * Supplies the SQL and row mapping for a cache of Xxjh entries read from vxxjh, ordered by xqdm
 * and then xxjhdm.
 */
package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Xxjh;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class XxjhCacheImpl extends AbstractCacheImpl
{
	@SuppressWarnings("unchecked")
	 protected String getSQL(Map env) {
		 return "select xqdm,xxjhdm,trim(mc),trim(jc) from vxxjh order by xqdm,xxjhdm";	
	 }
	@SuppressWarnings("unchecked")
	 protected CacheEntry rowExtractor(ResultSet rs) throws SQLException {
		 // Columns are read by position. The first column goes into Sxdm, and each entry is keyed
		 // by xxjhdm, the second column.
		 Xxjh xx = new Xxjh();
		 xx.setSxdm(rs.getString(1));
		 xx.setXxdm(rs.getString(2));
		 xx.setMc(rs.getString(3));
		 xx.setJc(rs.getString(4));
		 return new CacheEntry<String,Xxjh>(xx.getXxdm(),xx); 
	 }

}
