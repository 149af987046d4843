/*
 * Serializable holder that pairs a task class name with its parameter; GenericCall builds it and
 * GenericServletTask unpacks it.
 */
package com.dortavo.servlet;

import com.dortavo.pub.IUnObfuscated;

import java.io.Serializable;

public class ServletTaskData implements Serializable,IUnObfuscated {

	private static final long serialVersionUID = 7154484520462029408L;

	/**
	 * The no-argument constructor leaves both fields null, and a null class name ends in a
	 * PARAM_ERROR reply.
	 */
	public ServletTaskData(){
		
	}
	public ServletTaskData(Object param,String classname){
		setParam(param);
		setClassname(classname);
	}
	private String classname;
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public Object getParam() {
		return param;
	}
	public void setParam(Object param) {
		this.param = param;
	}
	private Object param;
}
