/*
 * Handles control commands sent as an Object[] whose first element is an Integer: 0 runs myInit,
 * and 1 sets the global TPub.isDebugOn flag. Other input is ignored, and null is always returned.
 * init logs the app name, a timestamp and the servlet name after the parent init.
 */
package com.dortavo.pub.server;

import com.dortavo.pub.TPub;

import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class InitServlet extends TMyServlet {
	@Override
	public Object executeCmd(Object obj, String sid) {
		if(obj instanceof Object[] ){
			Object[] params=(Object[])obj;
			if(params[0] instanceof Integer){
				int cmd=(Integer)params[0];
				if(cmd==0){
					myInit();
				}else 
				if(cmd==1){
					// Any value other than the String "1", null included, turns debug off.
					TPub.isDebugOn="1".equals(params[1]);
				}
			}
		}
		return null;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		System.out.println(getAppName()+"<"+TPub.myLogTimestampFormatter.format(new Date())+"> "+"<"+getName()+" inited>");
	}

}
