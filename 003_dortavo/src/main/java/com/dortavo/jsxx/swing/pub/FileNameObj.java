/*
 * Mutable holder pairing a file name with an object id, both null until their setters run.
 */
package com.dortavo.jsxx.swing.pub;

public class FileNameObj {
	private String fileName;
	private String objid;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getObjid() {
		return objid;
	}
	public void setObjid(String objid) {
		this.objid = objid;
	}

}
