package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;

import java.util.List;
import java.util.Map;

/**
 * Service for user-to-group link rows, built on the generic bean service; the save takes group ids
 * alongside the bean.
 */
public interface RpcUserGroupService extends BeanService<RpcUserGroup>{

	/**
	 * @Title: query
	 * @Description: 按条件查询
	 * @param @param gener 查询条件
	 * @param @return
	 * @param @throws Exception 设定文件
	 * @return List<RpcUserGroup> 返回类型
	 * @throws
	 */
	List<RpcUserGroup> query(FindSqlParamGener gener) throws Exception;
	
	/**
	 * @Title: queryUserGroup
	 * @Description: 查询用户组
	 * @param @param userid
	 * @param @return
	 * @param @throws Exception 设定文件
	 * @return Map<String,String> 返回类型
	 * @throws
	 */
	Map<String, String> queryUserGroup(String userid) throws Exception;

    /**
     * @Title: save
     * @Description: 保存用户
     * @param @param bean
     * @param @param gids
     * @param @return
     * @param @throws DataAccessException 设定文件
     * @return int 返回类型
     * @throws
     */
    int save(RpcUserGroup bean, String[] gids) throws DataAccessException;

    /**
     * @Title: delete
     * @Description: 删除用户
     * @param @param bean
     * @param @return
     * @param @throws DataAccessException 设定文件
     * @return int 返回类型
     * @throws
     */
    int delete(RpcUserGroup bean) throws DataAccessException;

}
