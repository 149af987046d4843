/*
 * Routes a command parameter to local certificate generation and turns any failure into a TAck
 * with code -1001 and the exception message.
 */
package com.dortavo.user.server;

import com.dortavo.pub.TAck;
import com.dortavo.pub.server.TMyServlet;
import com.dortavo.user.CertDAO;

/**
 * 处理证书相关任务，如批量申请本地证书
 * */
public class CertServlet extends TMyServlet{

	public CertServlet(){
		super();
	}

	@Override
	public Object executeCmd(Object param,String sid){
			// A String array goes to the batch generator and a single String to the department
			// one; null or other types return null.
			if (param instanceof String[]){
				try {
					return CertDAO.batchGenCertLocal((String[])param);
				} catch (Exception e) {
					return new TAck(-1001,"发生异常:\n"+e.getMessage());
				}
			}else if(param instanceof String){
				try {
					return CertDAO.genDeptCertLocal((String) param);
				} catch (Exception e) {
					return new TAck(-1001,"发生异常:\n"+e.getMessage());
				}
			}
		return null;
	}

}
