/*
 * Service contract for RpcUser records: listing all users, plus update, delete and save, where
 * update and save also take an array of group ids.
 */
package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.DataAccessException;

import java.util.List;

public interface RpcUserService extends BeanService<RpcUser>{

	List<RpcUser> query() throws Exception;
	
    int update(RpcUser bean, String[] gids) throws DataAccessException;

    int delete(RpcUser bean) throws DataAccessException;

    int save(RpcUser bean, String[] gids) throws DataAccessException;
}
