/*
 * A TTable that packs dispRecsOfRow records side by side into each displayed row, with each record
 * taking names.length columns. Each model call maps a view cell to record r = row*dispRecsOfRow +
 * col/names.length and field c = col%names.length. When line numbers are shown, slot 0 of each
 * record holds the number, and the later slots shift down by one field.
 */
package com.dortavo.pub;

import java.sql.Types;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TTablex extends TTable{
	public int[] getMappedIntDef() {
		return mappedIntDef;
	}

	public void setMappedIntDef(int[] mappedIntDef) {
		this.mappedIntDef = mappedIntDef;
	}
	private int dispRecsOfRow=1;
	private int[] mappedIntDef = null;
	


	public int getDispRecsOfRow() {
		return dispRecsOfRow;
	}

	/**
	 * The model reads dispRecsOfRow each time it is called; isCreate also installs a new model, so
	 * the table takes up the new column count. The value must be at least 1, because row counts
	 * divide by it.
	 */
	public void setDispRecsOfRow(int dispRecsOfRow,boolean isCreate) {
		this.dispRecsOfRow = dispRecsOfRow;		
		if (isCreate) {
			myDataModel=createTableModel(tabData, names, types);
			setModel(myDataModel);
		}
		
	}

	public int getRecordLength() {
		return names.length;
	}
	public int getLastRowLength() {
		int totalr=tabData.size();
		// With 3 fields, 2 records per row and 5 records, 5%2 is 1, so the result is 3. With 4
		// records the remainder is 0, which means a full row of 6.
		int lastr=totalr%dispRecsOfRow;
		if(lastr==0)return names.length*dispRecsOfRow;
		else return names.length*lastr;
	}
	@Override
	public int getActualSelectedRow(int row,int col){
		return row*dispRecsOfRow+col/names.length;
	}
	@Override
	public void addBlankRow() {
		int fieldCount = getRecordLength();		
		if (isDispLineNo()){
			fieldCount--;
		}
		TRowData rd = new TRowData(fieldCount);
		tabData.add(rd);
	}	


	@Override
	public TableModel createTableModel(Vector v, String[] colname, int[] type) {
		tabData = v;
		names = colname;
		types = type;
		TableModel dataModel = new AbstractTableModel()
				{
			public int getColumnCount() { return names.length*dispRecsOfRow; }
			public int getRowCount() { return (tabData.size()+dispRecsOfRow-1)/dispRecsOfRow; }
			public Object getValueAt(int row,int col) { 
				// With 3 fields and 2 records per row, cell (1, 4) maps to record 3, field 1.
				int r=row*dispRecsOfRow+col/names.length;
				int c=col%names.length;
				// Cells past the last record in a partial final row show empty text.
				if (r >= tabData.size()) {
					return "";
				}
				if(isShowLineNo) {
					if(col%names.length==0)return String.valueOf(row*dispRecsOfRow+col/names.length+1);
					c--;
				}				
				return ((TRowData)tabData.elementAt(r)).getCol(c);
			}
			public String getColumnName(int column) { 
				int c=column%names.length;
				return names[c]; 
			}
			public Class getColumnClass(int c) {
				return String.class;
			}
			public boolean isCellEditable(int row,int col) {
				int r=row*dispRecsOfRow+col/names.length;
				if(r>=tabData.size()) return false;
				if (isShowLineNo && col%names.length==0)
					return false;
				// If no isEditables array exists yet, one is made with every field slot editable.
				if(isEditables==null){
					isEditables=new boolean[names.length];
					for(int i=0;i<isEditables.length;i++)
						isEditables[i]=true;
				}
				return isEditables[col % names.length];
			}
			public void setValueAt(Object aValue, int row, int column)
			{
				int r=row*dispRecsOfRow+column/names.length;
				int c=column%names.length;
				if(r>=tabData.size()) return;
				if(isShowLineNo) {
					if(column%names.length==0) return;
					c--;
				}
				
				TRowData p=((TRowData)tabData.elementAt(r));
				int type=TTablex.this.getTabColType(c);
				// Numeric columns expect a String value, which is passed through TPub.myLTrim with
				// '0' before it is stored.
				if(type==Types.DECIMAL||type==Types.NUMERIC||type==Types.FLOAT||type==Types.DOUBLE){
					String s=(String) aValue;
					if(s!=null) aValue=TPub.myLTrim(s, '0');
				}
				
				p.setCol(c, aValue);
				
				
				// The result of the rcc callback goes to isRenewChangedColumn, which is 0 when no
				// callback is set.
				if(rcc!=null)
					isRenewChangedColumn=rcc.renewChangedColumn(r,c,aValue,tabData);
				else isRenewChangedColumn=0;
			}
				};

				return dataModel;
	}
	
}
