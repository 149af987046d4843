/*
 * Declares the service interface for lock-code checking and error-record storage, both of which
 * can throw DataAccessException.
 */
package com.dortavo.swing.service;

import eb.dao.DataAccessException;
import eb.service.Service;

import java.util.HashMap;

public interface ShowErroDialogService  extends Service{

	/**
	 * 校验输入的锁定码是否与系统参数中的锁定码一致
	 */
	public boolean query(String pwd)throws DataAccessException;
	
	/**
	 * 插入异常信息 
	 */
	public boolean insert_erroMessage(HashMap map)throws DataAccessException;
	
}
