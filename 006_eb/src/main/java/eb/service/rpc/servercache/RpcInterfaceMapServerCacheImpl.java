/*
 * Overrides the query and row mapping of AbstractCacheImpl so that TRpcInterface rows load as
 * RpcInterface values keyed by map name.
 */
package eb.service.rpc.servercache;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.service.rpc.RpcInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class RpcInterfaceMapServerCacheImpl extends AbstractCacheImpl<String,RpcInterface>{
	/**
	 * Same query as the rpcinterface cache; only the key and the handling of a missing map name
	 * differ.
	 */
	private static final String SQL="select classname,methodname,mapname,note from TRpcInterface order by classname,methodname";
	
	protected String getSQL(Map<?,?> env){
		return SQL;
	}
	
	protected CacheEntry<String,RpcInterface> rowExtractor(ResultSet rs) throws SQLException{
		String mapName=rs.getString("mapname");
		// Rows with no map name return null instead of an entry, since the map name is the key.
		if(mapName==null) return null;
		RpcInterface ri=new RpcInterface();
		ri.setClassName(rs.getString("classname"));
		ri.setMethodName(rs.getString("methodname"));
		ri.setMapName(mapName);
		ri.setNote(rs.getString("note"));
		return new CacheEntry<String,RpcInterface>(ri.getMapName(),ri);
	}
	
}
