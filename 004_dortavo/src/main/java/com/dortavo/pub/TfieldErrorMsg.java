/*
 * Holds one field error: the row and the field it concerns, the rejected value, the row number and
 * a note, plus a key and an mc that only the setters fill in. toString returns the note, so the
 * message displays as its note text.
 */
package com.dortavo.pub;

public class TfieldErrorMsg implements TSerializable {
	private static final long serialVersionUID = 1L;
	private TRowData rowObj;
	private String key;
	private String mc;
	private int rowNum;
	private Tfield field;
	private Object errValue;
	private String note;
	public TfieldErrorMsg(){

	}
	@Override
	public String toString() {
		return note;
	}
	/**
	 * Leaves key and mc null until their setters are called.
	 */
	public TfieldErrorMsg(TRowData rowObj,Tfield field,Object errValue,String note,int rowNum) {
		this.rowObj=rowObj;
		this.field=field;
		this.errValue=errValue;
		this.rowNum=rowNum;
		this.note=note;
	}
	
	public TRowData getRowObj() {
		return rowObj;
	}
	public void setRowObj(TRowData rowObj) {
		this.rowObj = rowObj;
	}
	public Object getErrValue() {
		return errValue;
	}
	public void setErrValue(Object errValue) {
		this.errValue = errValue;
	}
	public int getRowNum() {
		return rowNum;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public Tfield getField() {
		return field;
	}

	public void setField(Tfield field) {
		this.field = field;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
}
