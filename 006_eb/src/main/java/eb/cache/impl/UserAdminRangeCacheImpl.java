package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.dao.SqlParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Fetches the (objty, objsid) pairs of one user from vuseradminrange, binding the USERID value
 * from env. Each row becomes an Object[] used as both key and value. UserAdminRangeCache.initCache
 * later regroups these rows into ranges.
 */
public class UserAdminRangeCacheImpl extends AbstractCacheImpl
{
    public UserAdminRangeCacheImpl()
    {
        super();
    }

    protected String getSQL(Map env){
        return "select objty,objsid from vuseradminrange where userid=?";
    }
    
    protected SqlParam[] geSqlParams(Map env){
    	 return new SqlParam []{
    		 new SqlParam(env.get("USERID"))
    	};
    }

    protected CacheEntry rowExtractor(ResultSet rs) throws SQLException{
    	short objty=rs.getShort("objty");
    	String objsid=rs.getString("objsid");
    	// Arrays compare by identity in Java, so two rows with equal contents stay separate
    	// entries.
    	Object[] objs=new Object[]{new Short(objty),objsid};
    	return new CacheEntry(objs,objs);
    }
}
