/*
 * Loads RpcGroup values for the rpcgroup cache from one join of groups and members, folding the
 * rows into one group per id. A map of groups seen so far lets each later row add its member
 * services to the group made from that group's first row.
 */
package eb.service.rpc.servercache;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.ValueFilter;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.service.rpc.RpcGroup;
import eb.service.rpc.RpcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcGroupServerCacheImpl implements CacheImpl<String,RpcGroup>{
	private static final Log log=LogFactory.getLog(RpcGroupServerCacheImpl.class);
	
	public List<CacheEntry<String,RpcGroup>> values(Map<?,?> env) throws CacheException{
		// Inner join, so a group without member rows never appears in the cache.
		String sql="select g.rpcgid,g.lx,g.zm,g.ms,m.classname,m.methodname from TRpcGroup g, TRpcGroupMember m where g.rpcgid=m.rpcgid order by g.rpcgid,m.classname,m.methodname";
		try{
			List<CacheEntry<String,RpcGroup>> v=new ArrayList<CacheEntry<String,RpcGroup>>();
			Map<String,RpcGroup> mGroup=new HashMap<String,RpcGroup>();
			BaseRowSet brs=GeneralDAO.getInstance().queryForRowSet(sql,null);
			while(brs.next()){
				String gid=brs.getString("rpcgid");
				RpcGroup rg;
				if(mGroup.containsKey(gid)){
					rg=mGroup.get(gid);
				}else{
					rg=new RpcGroup();
					rg.setRpcgid(gid);
					rg.setLx(brs.getShort("lx"));
					rg.setZm(brs.getString("zm"));
					rg.setMs(brs.getString("ms"));
					mGroup.put(gid,rg);
					// An entry is added only the first time a group is seen, so the list holds one
					// entry per group, in query order.
					v.add(new CacheEntry(rg.getRpcgid(),rg));
				}
				String className=brs.getString("classname");
				String methodName=brs.getString("methodname");
				// A member that RpcUtils cannot turn into service names is skipped and logged at
				// debug level only, and loading goes on.
				try{
					List<String> vRpc=RpcUtils.toRpcService(className,methodName);
					rg.addRpc(vRpc);
				}catch(Exception e){
					if(log.isDebugEnabled()) log.debug("接口解析出错",e);
				}
			}
			return v;
		}catch(Exception e){
			// Any query or row failure surfaces as a CacheException.
			throw new CacheException(e);
		}
	}
	
	public CachePolicy getPolicy() throws CacheException{
		return null;
	}
	
	public ValueFilter<RpcGroup> getValueFilter(){
		return null;
	}
}
