/*
 * Loads the task class named in a ServletTaskData, creates an instance and runs it with the
 * wrapped parameter.
 */
package com.dortavo.servlet;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

public class GenericServletTask {
	public static Object executeCmd(Object param,String userid){
		try {
			ServletTaskData servletTaskData = (ServletTaskData) param;
			Class<?> taskClass = Class.forName(servletTaskData.getClassname(),
					false, GenericServletTask.class.getClassLoader());
			IServletTask task = taskClass.asSubclass(IServletTask.class)
					.newInstance();
			return task.executeCmd(servletTaskData.getParam(),userid);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new TAck(TErrorMsg.PARAM_ERROR,ex.toString());
		}
	}

}
