/*
 * Servlet entry point that hands each command to GenericServletTask along with the caller's user
 * id.
 */
package com.dortavo.servlet;

import com.dortavo.pub.server.TMyServlet;

public class GenericServlet extends TMyServlet {
	
	public Object executeCmd(Object param,String userid){
		return GenericServletTask.executeCmd(param,userid);
	}
}
