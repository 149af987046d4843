/*
 * Overrides the query and row mapping of AbstractCacheImpl to load each TRpcInterface row as an
 * RpcInterface keyed by its getValueKey result.
 */
package eb.service.rpc.servercache;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.service.rpc.RpcInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class RpcInterfaceServerCacheImpl extends AbstractCacheImpl<String,RpcInterface>{
	private static final String SQL="select classname,methodname,mapname,note from TRpcInterface order by classname,methodname";
	
	protected String getSQL(Map<?,?> env){
		return SQL;
	}
	
	protected CacheEntry<String,RpcInterface> rowExtractor(ResultSet rs) throws SQLException{
		RpcInterface ri=new RpcInterface();
		ri.setClassName(rs.getString("classname"));
		ri.setMethodName(rs.getString("methodname"));
		// Unlike the map-name cache, rows without a map name are kept, so the map name may be null
		// here.
		ri.setMapName(rs.getString("mapname"));
		ri.setNote(rs.getString("note"));
		return new CacheEntry<String,RpcInterface>(ri.getValueKey(),ri);
	}
	
}
