/*
 * GWT RPC contract for managing roles. It offers paged listing, fetch, insert, update and batch
 * delete of TRole. It also reads and replaces a role's menu and function rights, replaces the
 * role's users, and lists the roles a user does or does not hold. Every method here must have a
 * matching method in RoleServiceAsync for the client to call it.
 */
package eb.gwt.xtgl.client.service;

import eb.dao.DataAccessException;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

/**
 * 系统角色管理服务(实现:eb.gwt.xtgl.server.service.RoleServiceImpl).
 * 列表、新增、修改、删除为TRole的通用数据操作,其余为角色的权限(菜单、功能)和用户.
 */
public interface RoleService extends GWTService {

	/**
	 * cols names the columns to fetch for each row of the page.
	 */
	public PagingRowSet query(PagingQueryParam param, String[] cols) throws Exception;

	public TRole get(TRole bean) throws DataAccessException;

	public int save(TRole bean, String[] cols) throws DataAccessException;

	public int update(TRole bean, String[] cols) throws DataAccessException;

	public int[] batchDelete(List<TRole> beans) throws Exception;

	/**
	 * 角色在模块mid(为空时全部)下的功能权限
	 */
	public List<TFunc> getFuncsByRole(String rid, String mid) throws Exception;

	/**
	 * 角色在模块mid下的菜单和功能权限,放在返回的TRole的menuList和funcList中
	 */
	public TRole getMenuFuncsByRole(String rid, String mid) throws Exception;

	/**
	 * 角色的菜单和功能权限改为role的menuList和funcList(限于模块mid或子系统sysid)
	 */
	public void saveRoleRights(TRole role, String mid, String sysid) throws Exception;

	/**
	 * 角色的用户改为newList
	 */
	public void saveUsersWithRole(TRole role, List<TUser> newList) throws DataAccessException;

	/**
	 * 用户所属的角色(不分页)
	 */
	public PagingRowSet queryRolesByUser(String userid, String[] cols) throws Exception;

	/**
	 * 用户不属于的角色(分页)
	 */
	public PagingRowSet queryRolesNotInUser(String userid, PagingQueryParam queryObject, String[] cols) throws Exception;
}
