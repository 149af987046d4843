/*
 * Bundles one report block for spreadsheet output: a title, optional subtitle lines, header
 * columns, data rows as Object arrays and notes. The constructors fill different subsets and leave
 * the rest null. getColumnNum counts the actual data columns from the header tree.
 */
package com.dortavo.poi.bean;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * ExcelOperation的 报告一次输出使用对象 <br>
 */
public class ExcelDataBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String title;
	private List vSubTitle;
	private List<ExcelColumn> vColumn;
	private List<Object[]> vData;
	private List vNote;
	
	public ExcelDataBean(){}
	
	public ExcelDataBean(String title,List<ExcelColumn> vColumn,List<Object[]> vData,List vNote){
		this.title = title;
		this.vColumn = vColumn;
		this.vData = vData;
		this.vNote = vNote;
	}
	public ExcelDataBean(String title,List<ExcelColumn> vColumn,List<Object[]> vData){
		this.title = title;
		this.vColumn = vColumn;
		this.vData = vData;
	}
	/**
	 * The single subtitle is wrapped in a new one-element list.
	 */
	public ExcelDataBean(String title,String subTitle,List<ExcelColumn> vColumn){
		this.title = title;
		vSubTitle = new ArrayList();
		vSubTitle.add(subTitle);
		this.vColumn = vColumn;
	}
	public ExcelDataBean(String title,List<ExcelColumn> vColumn){
		this.title = title;
		this.vColumn = vColumn;
	}
	public ExcelDataBean(List<ExcelColumn> vColumn){
		this.vColumn = vColumn;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ExcelColumn> getVColumn() {
		return vColumn;
	}
	public void setVColumn(List<ExcelColumn> column) {
		vColumn = column;
	}
	public List<Object[]> getVData() {
		return vData;
	}
	public void setVData(List<Object[]> data) {
		vData = data;
	}
	public List getVNote() {
		return vNote;
	}
	public void setVNote(List note) {
		vNote = note;
	}

	public List getvSubTitle() {
		return vSubTitle;
	}

	public void setvSubTitle(List vSubTitle) {
		this.vSubTitle = vSubTitle;
	}
	/**
	 * 获取实际列数
	 * @return
	 */
	public int getColumnNum(){
		// Counts leaf columns one level deep: a column without children counts 1, and a grouped
		// column counts its direct children. E.g. columns [A, B(B1, B2)] give 1 + 2 = 3.
		// Grandchildren are not expanded, and null or empty columns give 0.
		int n = 0;
		if(vColumn!=null && !vColumn.isEmpty()){
			for (ExcelColumn column : vColumn) {
				if(column.getChildren().isEmpty()){
					n++;
				}else{
					n+=column.getChildren().size();
				}
			}
		}
		return n;
	}
	
}
