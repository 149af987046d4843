/*
 * Builds Swing tables over vectors of TRowData rows, holding up to ten data sets in static slots
 * picked by id. Each model reads its slot again on every call, so it shows whatever vector and
 * names that slot holds at that moment.
 */
package com.dortavo.pub;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TTable1 {
	  private static final Vector[] tabData		=new Vector[10];
	  private static final String[][] names				=new String[10][];
	  private static final int[] tabIds						=new int[1];


	  public static JTable createTable(int tabId, Vector v, String[] colname)
	  {
		  // An id outside 0 to 9 gives null instead of a table.
		  if(tabId<0||tabId>9) return null;
		  TableModel dataModel = createTableModel(tabId, v, colname);
		  return new JTable(dataModel);
	  }
	  public static TableModel createTableModel(int tabId, Vector v, String[] colname)
	  {
		  if(tabId<0||tabId>9) return null;
		  // The vector is kept by reference, so rows added to it later appear; a later call with
		  // the same id replaces the slot, and earlier models with that id then read the new data.
		  tabData[tabId] = v;
		  names[tabId] = new String[colname.length];
		  for(int i=0;i<colname.length;i++)
			  names[tabId][i] = colname[i];
		  // Every model made here keeps its own id; tabIds[0] only records the newest id.
		  tabIds[0] = tabId;
		  final int modelId = tabId;
		  TableModel dataModel = new AbstractTableModel()
	      {
	        public int getColumnCount() { return names[modelId].length; }
	        public int getRowCount() { return tabData[modelId].size(); }
	        public Object getValueAt(int row,int col) { return ((TRowData)tabData[modelId].elementAt(row)).getCol(col); }
	        public String getColumnName(int column) { return names[modelId][column]; }
	        // The class of row 0's value; with no rows or a null value it is Object.
	        public Class getColumnClass(int c) {return getRowCount()==0||getValueAt(0, c)==null?Object.class:getValueAt(0, c).getClass();}
	        public boolean isCellEditable(int row,int col) {
	        	return ((TRowData)tabData[modelId].elementAt(row)).isEditable(col);
	        }
	        public void setValueAt(Object aValue, int row, int column)
	        {
	        	((TRowData)tabData[modelId].elementAt(row)).setCol(column, aValue);
	        }
	      };		  
		  return dataModel;
	  }

}
