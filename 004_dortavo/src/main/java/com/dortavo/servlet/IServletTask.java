/*
 * Contract for tasks that GenericServletTask creates by class name, so each one needs an
 * accessible no-argument constructor.
 */
package com.dortavo.servlet;

public interface IServletTask {
	Object executeCmd(Object param,String userid);
}
