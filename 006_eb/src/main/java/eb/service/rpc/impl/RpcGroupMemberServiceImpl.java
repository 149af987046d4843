/*
 * Reads group-to-method grant rows from trpcgroupmember, filtered by the caller's
 * FindSqlParamGener conditions and sorted by group, class and method; other bean operations are
 * inherited from ServerBeanDAO bound to RpcGroupMember.
 */
package eb.service.rpc.impl;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlProvider;
import eb.service.rpc.RpcGroupMember;
import eb.service.rpc.RpcGroupMemberService;

import java.util.List;

public class RpcGroupMemberServiceImpl extends ServerBeanDAO<RpcGroupMember> implements RpcGroupMemberService {

	public RpcGroupMemberServiceImpl() {
		super(RpcGroupMember.class);
	}

	@Override
	public List<RpcGroupMember> query(FindSqlParamGener gener) throws Exception {
		String sql = "select rpcgid,classname,methodname from trpcgroupmember";
		SqlProvider sp = new SqlProvider(sql, gener, "order by rpcgid,classname,methodname");
		return GeneralDAO.getInstance().query(sp, RpcGroupMember.class);
	}

}
