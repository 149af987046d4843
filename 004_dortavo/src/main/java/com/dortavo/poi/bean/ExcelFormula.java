/*
 * Holds a single string cell value in its own type, which the class comment describes as being for
 * formula calculation.
 */
package com.dortavo.poi.bean;

import eb.io.Serializable;

/**
 * 用于计算公式
 */
public class ExcelFormula implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cellValue;
	public ExcelFormula(){}
	public ExcelFormula(String value){
		this.cellValue = value;
	}
	public String getCellValue() {
		return cellValue;
	}
	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
	
}
