package com.dortavo.right.service;

import com.dortavo.right.Role;

import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.pub.Ack;
import eb.service.Service;

import java.util.Collection;
import java.util.List;

/**
 * Role and role-right access. In TRoleRight a right value of 9 marks a row in a sub-role that the
 * parent role no longer holds. A null right, or any value other than 9, counts as granted. Most
 * queries here skip rows flagged 9. "SUPER" is a role whose rights and existence cannot be deleted
 * or changed. Roles form a tree through FRID, and deleting or re-granting rights spreads to every
 * role below.
 */
public interface IRoleRightService extends Service {
	/**
	 * queryJs : 查询角色
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryJs(FindSqlParamGener gener) throws DataAccessException;

	/**
	 * queryRoleRight : 查询角色权限表
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryRoleRight(FindSqlParamGener gener) throws DataAccessException;

	/**
	 * queryRoleRightNode : 查询树节点,是为了读取角色权限
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryRoleRightNode(FindSqlParamGener gener) throws DataAccessException;

	/**
	 * queryGroupMidAndName : 查询角色权限表的非空模块。
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryGroupMidAndName(FindSqlParamGener gener) throws DataAccessException;

	/**
	 * queryRidMidFid : 查询权限表
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryRidMidFid(FindSqlParamGener gener) throws DataAccessException;

	/**
	 * queryUserRight : 根据用户名查询角色权限
	 * @param String userid 主键
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryUserRight(String userid) throws DataAccessException;
	
	/**
	 * deleteRole : 根据rid删除角色及其下级角色
	 * @param String rid 主键
	 * @return 执行结果
	 * */
	public Ack deleteRole(String rid) throws DataAccessException;
	
	
	/**
	 * addRole : 增加角色权限对象
	 * @param Role role 角色权限对象
	 * @return 执行结果
	 * */
	public Ack addRole(Role role) throws DataAccessException;
	
	/**
	 * queryMenuitem : 查询菜单配置与功能配置
	 * @param List geners 两个查询条件：菜单、功能
	 * @return ResultSetData[] 返回查询结果
	 * */
	public ResultSetData[] queryMenuitem(List geners) throws DataAccessException;
	
	/**
	 * queryRoleAndRoleright : 查询角色与角色权限信息
	 * @return ResultSetData[] 返回查询结果
	 * */
	public ResultSetData[] queryRoleAndRoleright(String rid) throws DataAccessException;
	
	/**
	 * updateRoleright : 修改角色权限信息
	 * @return 执行结果
	 * */
	public Ack updateRoleright(String rid, String mid, Collection vRight) throws DataAccessException;
	
	/**
	 * updateRoleInfo : 修改角色对象，只能修改名称与备注
	 * @param Role role 角色权限对象
	 * @return int 影响行数
	 * */
	public int updateRoleInfo(Role role) throws DataAccessException;
	
	/**
	 * queryFunc : 查询功能
	 * @param FindSqlParamGener gener 查询条件
	 * @return ResultSetData 返回查询结果
	 * */
	public ResultSetData queryFunc(FindSqlParamGener gener) throws DataAccessException;
}
