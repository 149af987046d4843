/*
 * Loads group-to-client-address rows from trpcip as RpcIP beans, applies the FindSqlParamGener
 * conditions and sorts by group then address; the constructor binds the inherited ServerBeanDAO to
 * RpcIP.
 */
package eb.service.rpc.impl;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlProvider;
import eb.service.rpc.RpcIP;
import eb.service.rpc.RpcIPService;

import java.util.List;

public class RpcIPServiceImpl extends ServerBeanDAO<RpcIP> implements RpcIPService {
	
	public RpcIPServiceImpl() {
		super(RpcIP.class);
	}

	@Override
	public List<RpcIP> query(FindSqlParamGener gener) throws Exception {
		String sql = "select rpcgid,clientip from trpcip";
		SqlProvider sp = new SqlProvider(sql, gener, "order by rpcgid,clientip");
		return GeneralDAO.getInstance().query(sp, RpcIP.class);
	}

}
