/*
 * Runs the two log queries declared by LoginUserPanelService through the GeneralDAO singleton. The
 * login query builds its SQL from fixed TLoginUser columns plus the caller's condition, and the
 * operation-log query wraps a fixed join; both return the DAO's ResultSetData.
 */
package com.dortavo.user.service.impl;

import com.dortavo.user.service.LoginUserPanelService;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.SqlProvider;
import eb.dao.utils.DAOUtils;

/**
 * <p>用户登录日志查询功能实现类</p>
 *
 * <p>Description: 实现用户登录日志查询功能后台数据库访问功能</p>
 */
public class LoginUserPanelServiceImpl implements LoginUserPanelService {

	/**
	 * Single access point to the DAO; being protected, a subclass can override it to supply
	 * another GeneralDAO.
	 */
	protected GeneralDAO getGeneralDAO() {
		return GeneralDAO.getInstance();
	}

	/**
	 * 查询用户登录日志
	 * @return TLoginUser的数据集合，按登录时间降序排列
	 */
	public ResultSetData query(FindSqlParamGener condition) throws Exception {
		String[] cols = new String[] { "userid", "username", "status","ipaddr",
				"logintime", "logouttime", "sid", "note", "sessionid" };
		// Sorting on sid after logintime gives a fixed order when two logins share the same time.
		String other = "order by logintime desc,sid";
		SqlProvider sp = DAOUtils.genFindSqlParam("TLoginUser", cols, condition,
				other);
		return getGeneralDAO().execQuery(sp);
	}
	
	public ResultSetData queryUseroplog(FindSqlParamGener condition)throws Exception{
		// The left joins keep log rows whose module or function id has no match, leaving midmc or
		// fidmc null. The match on u.userid drops log rows with no user in tuser.
		String sql="select t.userid,u.name,t.oplx,t.opmid,m.name as midmc,t.opfid,f.name as fidmc,t.note,t.param,t.jg,t.czsj,t.logid"+
	   " from tuser u,tuseroplog t left join tmod m on m.mid=t.opmid"+
			" left join tfunc f on f.mid=t.opmid and f.fid=t.opfid"+
		" where u.userid=t.userid";
		SqlProvider sp = DAOUtils.genFindSqlParam(sql,false, condition,"order by t.userid,t.czsj desc");
		return getGeneralDAO().execQuery(sp);
	}

}
