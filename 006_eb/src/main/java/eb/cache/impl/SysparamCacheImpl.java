package eb.cache.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.entity.Sysparam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Loads every tsysparam row, ordered by fsysid, into a Sysparam. That whole object is both key and
 * value, so lookups go through Sysparam's own equality rather than a single column.
 */
public class SysparamCacheImpl extends AbstractCacheImpl
{
    public SysparamCacheImpl()
    {
        super();
    }

    protected String getSQL(Map env){
        return "select fsysid,fsection,fitem,fvalue from tsysparam order by fsysid";
    }

    protected CacheEntry rowExtractor(ResultSet rs) throws SQLException{
       Sysparam param=new Sysparam();
       param.setFsysid(rs.getString("fsysid"));
       param.setFsection(rs.getString("fsection"));
       param.setFitem(rs.getString("fitem"));
       param.setFvalue(rs.getString("fvalue"));
       return new CacheEntry(param,param);
    }
}
