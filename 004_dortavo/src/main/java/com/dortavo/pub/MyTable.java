/*
 * Shows a Vector of TRowData rows in a JTable through a model built here. Column names and type
 * codes are kept in fields that the anonymous model reads on every call, so createTableModel and
 * refreshMyDataModel replace them and install a fresh model. The rows in tabData are shared and
 * read live by index.
 */
package com.dortavo.pub;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MyTable extends JTable {

    /**
     * Every element must be a TRowData, because the model casts each row it reads or writes.
     */
    private Vector tabData=new Vector();
    private String[] names=null;
    private int[]    types=null;
    private boolean dispLineNo=false;
    private TableModel myDataModel = null;
    private int lastRow,lastCol;
    private boolean myCellValid  =true;
    private ICheckCellValid cellChecker=new DefaultCheckCellValid();

    public MyTable(){
        super();
    }
    public void setMyDataModel(String[] colname,int[] type){
        myDataModel    =createTableModel(colname,type);
        setModel(myDataModel);
    }

    public Vector  getTabData(){return tabData;}

    public boolean isDispLineNo(){return dispLineNo;}

    /**
     * Throws if c is outside the names array.
     */
    public  String getTabCol(int c){return names==null?null:names[c];}

    /**
     * Returns -1 when no type codes were given.
     */
    public int     getTabColType(int c) {return types==null?-1:types[c];}

    public void setCellChecker(ICheckCellValid cellChecker){
        this.cellChecker=cellChecker;
    }
    public TableModel createTableModel(String[] colname,int[] type){
        names=colname;
        types=type;
        TableModel dataModel = new AbstractTableModel() {
            public int         getColumnCount() {return names.length;}

            public int         getRowCount() {return tabData.size();}

            public Object      getValueAt(int row, int col) { return ((TRowData)tabData.elementAt(row)).getCol(col);}

            public String      getColumnName(int column) {return names[column]; }

            public Class       getColumnClass(int c) {
                                    // With no type codes, or a code not in the switch, the class
                                    // comes from row 0. With no rows or a null value it is Object.
                                    if(types==null)  return getRowCount()==0||getValueAt(0, c)==null?Object.class:getValueAt(0, c).getClass();
                                    // Each type code picks a fixed class; for example, 4 gives
                                    // Integer, and both 6 and 8 give Double. The class decides
                                    // which JTable renderer and editor apply to the column.
                                    int type=types[c];
                                     switch(type){
                                          case   -7   :   return Boolean.class    ;
                                          case   -6   :   return Byte.class ;
                                          case   -5   :   return Long.class     ;
                                          case   -1   :
                                          case   1    :
                                          case   12   :   return String.class  ;
                                          case   3    :   return BigDecimal.class ;
                                          case   4    :   return Integer.class ;
                                          case   5    :   return Short.class ;
                                          case   6    :
                                          case   8    :   return Double.class ;
                                          case   91   :   return Date.class ;
                                          case   92   :   return Date.class ;
                                          case   93   :   return Date.class ;

                                          // Code 2000 forces Object even when row 0 holds a more
                                          // specific value.
                                          case   2000 :   return Object.class ;



                                      default:return getRowCount()==0||getValueAt(0, c)==null?Object.class:getValueAt(0, c).getClass();
                                    }
                               }
              // Editability and stored values are delegated cell by cell to the row object.
              public boolean     isCellEditable(int row, int col) {
        return ((TRowData)tabData.elementAt(row)).isEditable(col);}
            public void setValueAt(Object aValue, int row, int column){
           ((TRowData)tabData.elementAt(row)).setCol(column,aValue);
        }

        };
        return dataModel;
    }
    /**
     * Sizes the row by the view's column count and adds it straight to tabData, so no table-model
     * event is fired. The table shows the new row after a model change such as refreshMyDataModel.
     */
    public void addBlankRow(){
        int fieldCount=getColumnCount();
        TRowData rd=new TRowData(fieldCount);
        tabData.add(rd);
    }
    /**
     * Rebuilds the model with the current names and types, which makes the table re-read columns
     * and rows after direct changes to tabData.
     */
    public void refreshMyDataModel(){
        myDataModel    =  createTableModel(names,types);
        setModel(myDataModel);
    }
     public boolean isMyCellValid(){  return myCellValid;}
     /**
      * Accepts every cell.
      */
     public boolean isMyCellValid(int row,int col){
      return true;
       }

}
