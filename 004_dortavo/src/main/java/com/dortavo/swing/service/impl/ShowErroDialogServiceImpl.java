/*
 * Checks an entered lock code against the system parameter table and writes exception reports into
 * the error-message table, each time through a newly created GeneralDAO.
 */
package com.dortavo.swing.service.impl;

import com.dortavo.swing.service.ShowErroDialogService;
import com.dortavo.user.User;

import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.utils.DAOUtils;
import eb.dao.utils.TransactionManager;

import java.util.HashMap;

public class ShowErroDialogServiceImpl implements ShowErroDialogService {

	/**
	 * 查询用户锁定码并与输入的内容比较
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean query(String pwd)throws DataAccessException {
		// A null or empty input fails at once, without a query, even when no lock code is
		// configured.
		if(pwd==null||pwd.equals("")){
			return false;
		}
		GeneralDAO dao = new GeneralDAO();
		String sql = "select fvalue from tsysparam ";
		FindSqlParamGener gener = new FindSqlParamGener();
		// Selects the row whose fitem is "errolocker"; only the first row returned is compared,
		// using case-sensitive String.equals.
		gener.addParam("fitem = ?","errolocker");
		SqlProvider sp = DAOUtils.genFindSqlParam(sql, true, gener, "");
		RowSet rowSet = dao.queryForRowSet(sp);
		if(rowSet!= null){
			if(rowSet.next()){
				if(rowSet.getString("fvalue").equals(pwd)){
					return true;
				}else{
					return false;
				}
			}else{
				//没有锁定码记录时直接通过
				return true;
			}
		}else{
			//没有锁定码记录时直接通过
			return true;
		}
	}

	/**
	 * 将数据保存到异常信息表（terromessage） 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean insert_erroMessage(HashMap map)throws DataAccessException {
		// Every one of these keys must be present, because a missing key makes map.get return null
		// and toString then throws NullPointerException.
		String className = map.get("className").toString();
		String methodName = map.get("methodName").toString();
		String lineNumber = map.get("lineNumber").toString();
		String exceptionName = map.get("exceptionName").toString();
		String exceptionMessage = map.get("exceptionMessage").toString();
		String clobMessage = map.get("clobMessage").toString();
		// The user entry must be a User; its userid and client IP fill the userid and czip
		// columns.
		User user  = (User)map.get("user");
		GeneralDAO dao = new GeneralDAO();
		String sql = "insert into terromessage(lsh,classname,methodname,linenumber,exceptionname,exceptionmessage,clobMessage,userid,czip,czsj)values(?,?,?,?,?,?,?,?,?,sysdate)";
		try {
			TransactionManager.openNoneTransaction();
			// The lsh key comes from the DAO's serial generator under the name "erroMessage"; czsj
			// is filled by the database's sysdate.
			int lsh = dao.genSerialNo("erroMessage", 1);
			SqlParam param[] = { new SqlParam(new Integer(lsh)),
					new SqlParam(className), new SqlParam(methodName),
					new SqlParam(lineNumber), new SqlParam(exceptionName),
					new SqlParam(exceptionMessage),
					new SqlParam(clobMessage),
					new SqlParam(user.userid), new SqlParam(user.getClientIp()) };
			dao.execute(sql, param);
		} finally {
			// closeTransaction runs even when the insert fails; the exception still propagates, so
			// true is returned only on success.
			TransactionManager.closeTransaction();
		}
		return true;
	}

}
