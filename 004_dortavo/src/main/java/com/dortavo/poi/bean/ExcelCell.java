/*
 * Holds a value and its display settings for one spreadsheet cell, namely colour, AWT font,
 * alignment and merge extents. The valueOf factories all go through the four-argument form.
 */
package com.dortavo.poi.bean;

import eb.io.Serializable;

import java.awt.Color;
import java.awt.Font;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

public class ExcelCell  implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object value;
	private Color color;
	private Font font;
	private short alignment;
	/**
	 * 合并格列 行数
	 */
	private int region_addRowCount = 0;
	/**
	 * 合并格列 列数
	 */
	private int region_addColCount = 0;
	public ExcelCell(){}
	public ExcelCell(Object value){
		this.value = value;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
	}
	public short getAlignment() {
		return alignment;
	}
	public void setAlignment(short alignment) {
		this.alignment = alignment;
	}
	public int getRegion_addRowCount() {
		return region_addRowCount;
	}
	public void setRegion_addRowCount(int region_addRowCount) {
		this.region_addRowCount = region_addRowCount;
	}
	public int getRegion_addColCount() {
		return region_addColCount;
	}
	public void setRegion_addColCount(int region_addColCount) {
		this.region_addColCount = region_addColCount;
	}
	/**
	 * Centred cell that also records merge extents, e.g. valueOf(v, 1, 2) spans one extra row and
	 * two extra columns.
	 */
	public static ExcelCell valueOf(Object obj,int row,int col){
		ExcelCell ecell = valueOf(obj,null,null,HSSFCellStyle.ALIGN_CENTER);
		ecell.setRegion_addRowCount(row);
		ecell.setRegion_addColCount(col);
		return ecell;
	}
	public static ExcelCell valueOf(Object obj){
		return valueOf(obj,null,null,HSSFCellStyle.ALIGN_CENTER);
	}
	public static ExcelCell valueOf(Object obj,Color color){
		return valueOf(obj,color,null,HSSFCellStyle.ALIGN_CENTER);
	}
	/**
	 * 
	 * @param obj
	 * @param color
	 * @param alignment
	 *       HSSFCellStyle.ALIGN_LEFT
	 *       HSSFCellStyle.ALIGN_CENTER
	 *       HSSFCellStyle.ALIGN_RIGHT
	 * @return
	 */
	public static ExcelCell valueOf(Object obj,Color color,short alignment){
		return valueOf(obj,color,null,alignment);
	}
	public static ExcelCell valueOf(Object obj,Color color,Font font,short alignment){
		ExcelCell ecell = new ExcelCell();
		ecell.setValue(obj);
		ecell.setColor(color);
		// A null font falls back to 宋体, plain, size 10, so cells built here always carry a font.
		// Colour may stay null.
		ecell.setFont(font==null?new Font("宋体", Font.PLAIN, 10):font);
		ecell.setAlignment(alignment);
		return ecell;
	}
	/**
	 * Same as valueOf(obj) but left-aligned.
	 */
	public static ExcelCell valueOfLeft(Object obj){
		return valueOf(obj,null,null,HSSFCellStyle.ALIGN_LEFT);
	}
}
