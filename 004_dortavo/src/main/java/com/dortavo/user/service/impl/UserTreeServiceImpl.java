/*
 * Loads the users of one dno from tuser, ordered by userid, and copies each row's columns into a
 * new User object.
 */
package com.dortavo.user.service.impl;

import com.dortavo.user.User;
import com.dortavo.user.service.UserTreeService;

import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>用户管理功能实现类</p>
 *
 * <p>Description: 实现用户管理后台数据库访问功能</p>
 */
public class UserTreeServiceImpl implements UserTreeService {
  /**
   * @inheritDoc
   */
  public List<User> getListUser(String dno) throws Exception {
    String sql = "select userid,name,dno,status,lang,name,pwd,uty from tuser "+
        "where dno=? order by userid";
    List<User> listUser = new ArrayList<User>();
    User user = null;
    // The single parameter fills the dno placeholder; a dno with no rows yields an empty list
    // rather than null.
    RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, SqlParam.
        genParams(new Object[] { dno }));
    while (rs.next()) {
      // A fresh User for each row; name and pwd go through setters while the other fields are
      // assigned directly.
      user = new User();
      user.userid = rs.getString("userid");
      user.userDno = rs.getString("dno");
      user.userStatus = rs.getShort("status");
      user.userLang = rs.getString("lang");
      user.setUserName(rs.getString("name"));
      user.setUserPwd(rs.getString("pwd"));
      user.userType = rs.getShort("uty");
      listUser.add(user);
    }
    return listUser;
  }
}
