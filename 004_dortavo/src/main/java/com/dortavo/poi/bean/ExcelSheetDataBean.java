/*
 * Describes one worksheet of output: the sheet name, a title, an ordered list of ExcelDataBean
 * report blocks and a Vector of notes. All fields start as null until they are set.
 */
package com.dortavo.poi.bean;

import eb.io.Serializable;

import java.util.List;
import java.util.Vector;

/**
 * ExcelOperation的使用对象 报告输出用对象 <br>
 */
public class ExcelSheetDataBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String sheetName;
	private String title;
	private List<ExcelDataBean> vReport;
	private Vector vNote;

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public List<ExcelDataBean> getVReport() {
		return vReport;
	}

	public void setVReport(List<ExcelDataBean> report) {
		vReport = report;
	}

	public Vector getVNote() {
		return vNote;
	}

	public void setVNote(Vector note) {
		vNote = note;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
