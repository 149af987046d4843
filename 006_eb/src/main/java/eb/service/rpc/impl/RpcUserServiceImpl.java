/*
 * Loads every row of trpcuser as RpcUser beans, with no filter and null SQL parameters, ordered by
 * user id; other bean operations come from ServerBeanDAO.
 */
package eb.service.rpc.impl;

import eb.dao.GeneralDAO;
import eb.dao.ServerBeanDAO;
import eb.service.rpc.RpcUser;
import eb.service.rpc.RpcUserService;

import java.util.List;

public class RpcUserServiceImpl extends ServerBeanDAO<RpcUser> implements RpcUserService {

	public RpcUserServiceImpl() {
		super(RpcUser.class);
	}

	@Override
	public List<RpcUser> query() throws Exception {
		String sql = "select rpcuserid,pwd,zt,sysid,clientip,bz,p1,p2,p3,p4,p5,p6 from trpcuser order by rpcuserid";
		return GeneralDAO.getInstance().query(sql, null, RpcUser.class);
	}

}
