/*
 * Adds an lb code to TTeachBjSet, which TTeacher's isBzr, isNjz and similar checks compare to its
 * TEACH_LB_* constants.
 */
package com.dortavo.znpc.userParam.shared.model;

public class TTeachLbSet extends TTeachBjSet {
	private static final long serialVersionUID = 1L;
	private Short lb;
	
	public Short getLb() {
		return lb;
	}
	public void setLb(Short lb) {
		this.lb = lb;
	}

}
