/*
 * Reads RPC groups from the trpcgroup table: query lists every group ordered by id, and
 * findRpcGroup builds one group together with its members and IP addresses. findRpcGroup runs
 * three lookups in sequence (the group row, its trpcgroupmember rows, then RpcIPService results
 * filtered by the same id) between openNoneTransaction and a closeTransaction that runs in
 * finally, on success or failure.
 */
package eb.service.rpc.impl;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.service.ServiceFactory;
import eb.service.rpc.RpcGroup;
import eb.service.rpc.RpcGroupService;
import eb.service.rpc.RpcIP;
import eb.service.rpc.RpcIPService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcGroupServiceImpl extends ServerBeanDAO<RpcGroup> implements RpcGroupService {

	public RpcGroupServiceImpl() {
		super(RpcGroup.class);
	}

	@Override
	public List<RpcGroup> query() throws Exception {
		String sql = "select rpcgid,lx,zm,ms from trpcgroup order by rpcgid";
		return GeneralDAO.getInstance().query(sql, null, RpcGroup.class);
	}

	@Override
	public RpcGroup findRpcGroup(String gid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			
			String sql = "select rpcgid,lx,zm,ms from trpcgroup where rpcgid = ? order by rpcgid";
			RpcGroup group = GeneralDAO.getInstance().findObject(sql, SqlParam.genParams(gid), RpcGroup.class);
			// An unknown id stops here, before the member and IP lookups run.
			if(group == null) throw new Exception("组ID：" + gid + " 不存在!");
			sql = "select rpcgid,classname,methodname from trpcgroupmember where rpcgid = ?";
			Map<String, String> mInterFace = GeneralDAO.getInstance().query(sql, SqlParam.genParams(gid), new IResultSetExtractor<Map<String, String>>(){
	
				@Override
				public Map<String, String> extractData(ResultSet rs) throws SQLException {
					Map<String, String> mInterFace = new HashMap<String, String>();
					while(rs.next()) {
						String rpcgid = rs.getString("rpcgid");
						String classname = rs.getString("classname");
						String methodname = rs.getString("methodname");
						// Keys join class and method names with an underscore, e.g. class "A" and
						// method "m" give "A_m"; if two rows give the same key, the later row's
						// group id wins.
						String key = classname + "_" + methodname;
						mInterFace.put(key, rpcgid);
					}
					return mInterFace;
				}});
			group.setmInterFace(mInterFace);
			
			// The IP list is filtered with the same gid through an AND-joined "rpcgid = ?"
			// condition.
			FindSqlParamGener gener = FindSqlParamGener.genAndGener();
			gener.addParam("rpcgid = ?", gid);
			
			List<RpcIP> vIp = ServiceFactory.createService(RpcIPService.class).query(gener);
			group.setvIp(vIp);
			
			TransactionManager.commitTransaction();
			
			return group;
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			TransactionManager.closeTransaction();
		}
	}
	
}
