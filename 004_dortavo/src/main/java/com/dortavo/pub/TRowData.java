/*
 * A row of column values, with a status byte per column whose bit 0 marks the cell editable, and a
 * validity flag per column; the table models here read and write these rows. The sized constructor
 * starts every cell editable and not valid, and the copy constructor builds new arrays, so edits
 * to the copy leave the source row unchanged.
 */
package com.dortavo.pub;

public class TRowData implements TSerializable{
	private static final long serialVersionUID = 1L;
	public boolean [] 		colValid;
	public byte [] 			colStatus;
	public int				rowStatus;
	public Object []		objs;
	public long             internalRow;
	
	public TRowData(){
		
	}
	public TRowData(int n){
		objs=new Object[n];
		colStatus=new byte[n];
		// Status 1 sets bit 0, so each new cell starts editable while its colValid flag starts
		// false.
		for(int i=0;i<n;i++)
			colStatus[i]=1;
		colValid=new boolean[n];
	}
	
	public void setCol(int col,Object value){
		objs[col]=value;
	}
	
	public Object getCol(int col){
		return objs[col];
	}
	
	public int getColCount(){
		if(objs==null) return 0;
		else return objs.length;
	}
	
	public boolean isEditable(int col){		
		return (colStatus[col]&0x01)==0x01;
	}
	
	public boolean isColValid(int col) {
		return colValid[col];
	}
	
	public void setColValid(int col,boolean bool) {
		colValid[col]=bool;
	}

	
	public void setEditable(int col,boolean bool){
		if(bool) colStatus[col]|=0x01;
		else colStatus[col]&=~0x01;
	}
	
	public TRowData(TRowData p){
		objs=new Object[p.getColCount()];
		for(int i=0;i<objs.length;i++)
			objs[i] = p.objs[i] == null ? null : new String((String) p.objs[i]);
		
		colStatus=new byte[p.colStatus.length];
		for(int i=0;i<colStatus.length;i++)
			colStatus[i]=p.colStatus[i];
		colValid=new boolean[p.colValid.length];
		for(int i=0;i<colValid.length;i++)
			colValid[i]=p.colValid[i];
		rowStatus=p.rowStatus;
		internalRow=p.internalRow;
	}
}
