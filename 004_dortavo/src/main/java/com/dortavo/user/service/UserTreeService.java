package com.dortavo.user.service;

import com.dortavo.user.User;

import eb.service.Service;

import java.util.List;

/**
 * <p>用户管理功能接口类</p>
 *
 * <p>Description: 实现用户管理后台数据库访问功能</p>
 */
public interface UserTreeService extends Service {
  /**
   * 得到某机构下的用户列表
   */
  List<User> getListUser(String orgId) throws Exception;
}
