/*
 * Data access for the user-to-group links in trpcusergroup. query returns RpcUserGroup beans for
 * any conditions, while queryUserGroup gives one user's group ids as map keys.
 */
package eb.service.rpc.impl;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.service.rpc.RpcUserGroup;
import eb.service.rpc.RpcUserGroupService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcUserGroupServiceImpl extends ServerBeanDAO<RpcUserGroup> implements RpcUserGroupService {

	public RpcUserGroupServiceImpl() {
		super(RpcUserGroup.class);
	}

	@Override
	public List<RpcUserGroup> query(FindSqlParamGener gener) throws Exception {
		String sql = "select rpcuserid,rpcgid from trpcusergroup";
		SqlProvider sp = new SqlProvider(sql, gener, "order by rpcuserid,rpcgid");
		return GeneralDAO.getInstance().query(sp, RpcUserGroup.class);
	}

	 /**
     * @Title: queryUserGroup
     * @Description: 查询用户组
     * @param @param userid
     * @param @return
     * @param @throws Exception 设定文件
     * @return Map<String,String> 返回类型
     * @throws
     */
	@Override
	public Map<String, String> queryUserGroup(String userid) throws Exception {
		// The map is keyed by group id with the user id as value, so every value equals userid and
		// duplicate group rows collapse into one entry. A user with no rows gives an empty map
		// rather than null.
		String sql = "select rpcuserid,rpcgid from trpcusergroup where rpcuserid = ?";
		return GeneralDAO.getInstance().query(sql, SqlParam.genParams(userid), new IResultSetExtractor<Map<String, String>>(){
			@Override
			public Map<String, String> extractData(ResultSet rs) throws SQLException {
				Map<String, String> map = new HashMap<String, String>();
				while(rs.next()) {
					String rpcuserid = rs.getString("rpcuserid");
					String rpcgid = rs.getString("rpcgid");
					map.put(rpcgid, rpcuserid);
				}
				return map;
			}});
	}

}
