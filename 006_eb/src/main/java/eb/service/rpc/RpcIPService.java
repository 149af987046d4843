/*
 * Declares data access for RpcIP beans, adding a filtered query and redeclaring a batch delete
 * that returns an int array.
 */
package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.FindSqlParamGener;

import java.util.List;

public interface RpcIPService extends BeanService<RpcIP>
{
	List<RpcIP> query(FindSqlParamGener findsql)throws Exception;
	@Override
	int[] batchDelete(List<RpcIP> vo)throws Exception;
	
}
