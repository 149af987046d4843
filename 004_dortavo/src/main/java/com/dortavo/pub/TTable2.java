/*
 * A JTable whose model reads TRowData rows from one vector held by this instance, together with
 * column names and optional java.sql.Types codes. Every constructor and setMyDataModel go through
 * createTableModel, which stores the vector, names and types and then builds a model that reads
 * those slots on each call. With no types array, column classes come from the values in row 0.
 */
package com.dortavo.pub;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TTable2 extends JTable{
	  private final Vector[] tabData		=new Vector[1];
	  private final String[][] names				=new String[1][];
	  private final int[][] types				=new int[1][];
	  private boolean dispLineNo					=false;
	  private TableModel myDataModel			=null;
	  private int lastRow=0,lastCol=0;
	  private boolean myCellValid				=true;
	  private ICheckCellValid cellChecker		=new DefaultCheckCellValid();

	public TTable2(){	    
	}
	
	public void setMyDataModel(Vector v, String[] colname, int[] type) {
		myDataModel=createTableModel(v, colname, type);
		setModel(myDataModel);
	}

	public TTable2 (Vector v, String[] colname, int[] type)
	{    
		myDataModel=createTableModel(v, colname, type);
	    setModel(myDataModel);
	}
	public TTable2(Vector v, String[] colname){
		myDataModel=createTableModel(v, colname, null);
		setModel(myDataModel);
	}
	public TTable2(String[] colname, int [] type) {
		Vector v=new Vector();
		myDataModel=createTableModel(v, colname, type);
		setModel(myDataModel);
	}
	public TTable2(String[] colname) {
		Vector v=new Vector();
		myDataModel=createTableModel(v, colname, null);
		setModel(myDataModel);
	}
	public Vector getTabData() {
		return tabData[0];
	}
	public boolean isDispLineNo() {
		return dispLineNo;
	}

	public String getTabCol(int c) {
		return names[0]==null? null:names[0][c];
	}
	
	/**
	 * The result is -1 when no types array was given, as with the constructors that pass null.
	 */
	public int getTabColType(int c) {
		return types[0]==null? -1:types[0][c];
	}

	public void setCellChecker(ICheckCellValid cellChecker) {
		this.cellChecker = cellChecker;
	}

	public TableModel createTableModel(Vector v, String[] colname, int[] type)
	  {
		// The vector, names and types are stored by reference, so later changes the caller makes
		// to them reach the model.
		tabData[0] = v;
		names[0] = colname;
		types[0] =type;
		TableModel dataModel = new AbstractTableModel()
		{
			public int getColumnCount() { return names[0].length; }
		    public int getRowCount() { return tabData[0].size(); }
		    public Object getValueAt(int row,int col) { return ((TRowData)tabData[0].elementAt(row)).getCol(col); }
		    public String getColumnName(int column) { return names[0][column]; }
		    public Class getColumnClass(int c) {
		    	// Without types, the class comes from row 0; with no rows or a null value it is
		    	// Object.
		    	if(types[0]==null)
		    		return getRowCount()==0||getValueAt(0, c)==null?Object.class:getValueAt(0, c).getClass();
		    	else{
					// Types codes map to fixed classes: VARCHAR gives String, and DATE, TIME and
					// TIMESTAMP all give java.util.Date. Codes without a case here, such as
					// NUMERIC, fall back to the class of row 0's value.
					switch (types[0][c]) {
					case Types.TINYINT:
						return Byte.class;
					case Types.SMALLINT:
						return Short.class;
					case Types.INTEGER:
						return Integer.class;
					case Types.BIGINT:
						return Long.class;
					
					case Types.FLOAT:
					case Types.DOUBLE:
						return Double.class;
					case Types.DECIMAL:
						return BigDecimal.class;
					
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:						
						return String.class;
					
					
					case Types.DATE:				
						return Date.class;
					case Types.TIME:
						return Date.class;
					case Types.TIMESTAMP:
						return Date.class;
						
					case Types.BIT:
						return Boolean.class;
					
					
					case Types.JAVA_OBJECT:
						return Object.class;
					default:
						return getRowCount()==0||getValueAt(0, c)==null?Object.class:getValueAt(0, c).getClass();

					}
		    	}
		    }
		    public boolean isCellEditable(int row,int col) {
		        // Editability comes from bit 0 of the row's status byte for that column.
		        return ((TRowData)tabData[0].elementAt(row)).isEditable(col);
		      }
		    public void setValueAt(Object aValue, int row, int column)
		       {
		    	((TRowData)tabData[0].elementAt(row)).setCol(column, aValue);
		       }
		};
	  
	    return dataModel;
	  }
	public void addBlankRow() {
		int fieldCount = getColumnCount();		
		// The new row is sized by the table's current column count, and all its cells start null
		// and editable.
		TRowData rd = new TRowData(fieldCount);
		tabData[0].add(rd);
	}
	public void refreshMyDataModel() {
	this.setVisible(false);
	// Turns visibility off and then on, so the table is shown again after its data changes.
	this.setVisible(true);
	}
	public boolean isMyCellValid() {
		return myCellValid;
		}

	public boolean isMyCellValid(int row,int col){
		// Gives true for every cell; only the no-argument form reports the myCellValid flag.
		return true;
	}
}
