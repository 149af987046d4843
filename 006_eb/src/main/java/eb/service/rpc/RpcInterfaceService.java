/*
 * Declares data access for RpcInterface beans: list them all and delete one, returning an int.
 */
package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.DataAccessException;

import java.util.List;

public interface RpcInterfaceService extends BeanService<RpcInterface>
{
	List<RpcInterface> query()throws Exception;
	int delete(RpcInterface vo)throws DataAccessException;
}
