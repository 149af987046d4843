/*
 * GWT RPC contract for managing users. It offers paged listing, fetch, insert, update and batch
 * delete of TUser, plus listing the users in or not in a role, replacing a user's roles and
 * resetting passwords. Every method needs a matching method in UserServiceAsync.
 */
package eb.gwt.xtgl.client.service;

import eb.dao.DataAccessException;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

/**
 * 系统用户管理服务(实现:eb.gwt.xtgl.server.service.UserServiceImpl).
 * 列表、新增、修改、删除为TUser的通用数据操作,其余为用户与角色的分配.
 */
public interface UserService extends GWTService {

	/**
	 * cols names the columns to fetch for each row of the page.
	 */
	public PagingRowSet query(PagingQueryParam param, String[] cols) throws Exception;

	public TUser get(TUser bean) throws DataAccessException;

	/**
	 * 没有设置密码的用户用系统默认的初始密码
	 */
	public int insert(TUser bean, String[] cols) throws DataAccessException;

	public int update(TUser bean, String[] cols) throws DataAccessException;

	public int[] batchDelete(List<TUser> beans) throws Exception;

	/**
	 * 属于该角色的用户(不分页)
	 */
	public PagingRowSet queryUsersByRole(String rid, String[] cols) throws Exception;

	/**
	 * 不属于该角色的用户(分页)
	 */
	public PagingRowSet queryUsersNotInRole(String rid, PagingQueryParam queryObject, String[] cols) throws Exception;

	/**
	 * 用户的角色改为roles
	 */
	public void saveRolesWithUser(TUser user, List<TRole> roles) throws Exception;

	/**
	 * pwd为空时重置为系统默认密码
	 */
	public void resetUserPwd(List<TUser> users, String pwd) throws Exception;
}
