/*
 * Declares data access for RpcGroup beans: list all, find one by rpcgid, and update or delete a
 * group, where the update also takes an array of strings.
 */
package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.DataAccessException;

import java.util.List;

/**
 * 对TRpcGroup,TRpcInterface,TRpcUserGroup,TRpcGroupMember更新
 */
public interface RpcGroupService extends BeanService<RpcGroup>
{
	List<RpcGroup> query()throws Exception;
	RpcGroup findRpcGroup(String rpcgid)throws Exception;
	int update(RpcGroup object,String[] addObjects)throws DataAccessException;
	int delete(RpcGroup object)throws DataAccessException;
}
