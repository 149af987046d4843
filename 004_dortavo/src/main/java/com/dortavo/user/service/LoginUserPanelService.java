package com.dortavo.user.service;

import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.service.Service;

/**
 * <p>用户登录日志查询功能接口类</p>
 *
 * <p>Description: 实现用户登录日志查询后台数据库访问功能</p>
 */
public interface LoginUserPanelService extends Service {
	/**
	 * 查询用户登录日志
	 */
	public ResultSetData query(FindSqlParamGener condition) throws Exception;

	/**
	 * 查询用户操作日志
	 */
	public ResultSetData queryUseroplog(FindSqlParamGener condition) throws Exception;
}
