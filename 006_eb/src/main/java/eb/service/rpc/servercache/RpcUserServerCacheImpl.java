/*
 * Loads the rpcuser cache from one join of users with their group links, folding the rows for one
 * user id into one RpcUser that gathers each group id. User fields are read only from that user's
 * first row; later rows add just their group.
 */
package eb.service.rpc.servercache;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.ValueFilter;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.service.rpc.RpcUser;
import eb.service.rpc.RpcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcUserServerCacheImpl implements CacheImpl<String,RpcUser>{
	
	public List<CacheEntry<String,RpcUser>> values(Map<?,?> env) throws CacheException{
		// Inner join, so a user with no TRpcUserGroup row is not loaded and does not appear in the
		// cache.
		String sql="select u.rpcuserid,u.pwd,u.clientip,g.rpcgid,u.p1,u.p2,u.p3,u.p4,u.p5,u.p6 from TRpcUser u, TRpcUserGroup g where u.rpcuserid=g.rpcuserid";
		try{
			Map<String,RpcUser> m=new HashMap<String,RpcUser>();
			List<CacheEntry<String,RpcUser>> v=new ArrayList<CacheEntry<String,RpcUser>>();
			RpcUser ru;
			BaseRowSet brs=GeneralDAO.getInstance().queryForRowSet(sql,null);
			while(brs.next()){
				String rpcuserid=brs.getString("rpcuserid");
				if(m.containsKey(rpcuserid)){
					ru=m.get(rpcuserid);
				}else{
					// The user id is kept only as the entry key; it is not set on the RpcUser
					// here.
					ru=new RpcUser();
					ru.setPwd(brs.getString("pwd"));
					ru.setClientip(brs.getString("clientip"));
					ru.setIp(RpcUtils.decodeIP(ru.getClientip()));
					ru.setP1(brs.getString("p1"));
					ru.setP2(brs.getString("p2"));
					ru.setP3(brs.getString("p3"));
					ru.setP4(brs.getString("p4"));
					ru.setP5(brs.getString("p5"));
					ru.setP6(brs.getString("p6"));
					m.put(rpcuserid,ru);
					// Entries follow query order, one per user.
					v.add(new CacheEntry(rpcuserid,ru));
				}
				ru.addGroup(brs.getString("rpcgid"));
			}
			
			
			return v;
		}catch(Exception e){
			throw new CacheException(e);
		}
	}
	
	public CachePolicy getPolicy() throws CacheException{
		return null;
	}
	
	public ValueFilter<RpcUser> getValueFilter(){
		return null;
	}
}
