/*
 * Lists RPC interfaces ordered by class and method name, and deletes an interface together with
 * every trpcgroupmember row that refers to its class and method, inside one transaction.
 */
package eb.service.rpc.impl;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.service.rpc.RpcInterface;
import eb.service.rpc.RpcInterfaceService;

import java.util.List;

public class RpcInterfaceServiceImpl extends ServerBeanDAO<RpcInterface> implements RpcInterfaceService {

	public RpcInterfaceServiceImpl() {
		super(RpcInterface.class);
	}

	@Override
	public List<RpcInterface> query() throws Exception {
		String sql = "select classname,methodname,mapname,note from trpcinterface order by classname,methodname";
		return GeneralDAO.getInstance().query(sql, null, RpcInterface.class);
	}

	@Override
	public int delete(RpcInterface bean) throws DataAccessException {
		try {
			TransactionManager.openTransaction();
			// The bean delete and the member cleanup share one transaction; commit happens only
			// after both, and a DataAccessException from either rolls both back.
			int r = super.delete(bean);
			
			String sql = "delete from trpcgroupmember where classname = ? and methodname = ?";
			// The returned count is only the base delete's; rows removed here are not counted.
			GeneralDAO.getInstance().execute(sql, SqlParam.genParams(bean.getClassName(), bean.getMethodName()));
			TransactionManager.commitTransaction();
			return r;

		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

}
