package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Sx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads vsx rows into Sx objects keyed by xqdm, with trimmed names. Rows sort by code length
 * before code, so "9" comes before "10", where plain text order would put "10" first.
 */
public class SxCacheImpl extends AbstractCacheImpl
{
   public SxCacheImpl()
   {
      super();
   }

   protected String getSQL(Map env){
	   return "select xqdm,trim(mc) as mc,trim(jc) as jc,gbdm,dqlbdm from vsx order by length(xqdm),xqdm";
   }
   
   protected CacheEntry rowExtractor(ResultSet rs) throws SQLException{
	   Sx sx=new Sx();
	   sx.setSxdm(rs.getString("xqdm"));
	   sx.setMc(rs.getString("mc"));
	   sx.setJc(rs.getString("jc"));
	   sx.setGbdm(rs.getString("gbdm"));
	   sx.setDqlbmd(rs.getString("dqlbdm"));
	   return new CacheEntry(sx.getSxdm(),sx);
   }

    
}
