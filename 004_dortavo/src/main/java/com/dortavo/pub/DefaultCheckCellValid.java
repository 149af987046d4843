package com.dortavo.pub;

import javax.swing.JTable;

/**
 * Accepts every cell: each of the four overloads returns 0 whatever the table, row, column or
 * value.
 */
public  class DefaultCheckCellValid implements ICheckCellValid{
  public  int isCellValid(int viewRow,int modelCol,Object val){
    return 0;
  };
  public  int isCellValid(int viewRow,int modelCol,Object val,boolean isInsertRow){
    return 0;
  };
  public int isCellValid(JTable table, int viewRow, int modelCol, Object val) {
    return 0;
  }

  public int isCellValid(JTable table, int viewRow, int modelCol, Object val, boolean
                         isInsertRow) {
    return 0;
  }
}
