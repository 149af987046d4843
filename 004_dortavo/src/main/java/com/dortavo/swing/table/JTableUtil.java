/*
 * Static helpers for JTable: committing an active edit, validating cells and reporting the first
 * bad one, scrolling to and selecting a cell, and copying a TResultSet into a Vector of Row
 * objects. Validation runs top-down: checkTable scans rows, checkRow scans columns, and checkCell
 * applies a null check, then an editor-based check, then an optional external checker.
 */
package com.dortavo.swing.table;

import com.dortavo.lda.TResultSet;
import com.dortavo.pub.ICheckCellValid;
import com.dortavo.pub.MyCellEditor;
import com.dortavo.util.Row;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;

public final class JTableUtil
{
    /**
     * Negative codes returned by checkCell; 0 means the cell passed.
     */
    public static final int ERROR_NOTNULL = -1;
    public static final int ERROR_INVALID = -2;

  public static boolean stopEditing(JTable jtab)
  {
    if(jtab.isEditing())
    {
      int c1 = jtab.getEditingColumn();
      int r1 = jtab.getEditingRow();
      // An editor returns false when its current input cannot be committed, so the caller should
      // keep the table in editing.
      if (!jtab.getCellEditor(r1, c1).stopCellEditing())
        return false;
    }
    return true;
  }
  public static int checkCell(JTable jtab, int row, int col, boolean nullable, ICheckCellValid checkCell)
  {
    TableCellEditor editor = jtab.getCellEditor(row, col);
    // The null and editor-specific checks run only when the cell has an editor; a blank string
    // counts as empty.
    if (editor != null)
    {
      if (!nullable)
      {
        Object val = jtab.getValueAt(row, col);
        if (val == null || "".equals(val))
        {
          JOptionPane.showMessageDialog(jtab, "不能为空！", "错误", JOptionPane.ERROR_MESSAGE);
          return ERROR_NOTNULL;
        }
      }
      // Only the first editor type that matches is checked, and a plain DefaultCellEditor is
      // checked only when its component is a JFormattedTextField.
      if (editor instanceof DefaultCellEditor)
      {
        Component cp = ( (DefaultCellEditor) editor).getComponent();
        if (cp instanceof JFormattedTextField)
        {
          if (!( (JFormattedTextField) cp).isEditValid() )
          {
            JOptionPane.showMessageDialog(jtab, "值非法！", "错误", JOptionPane.ERROR_MESSAGE);
            return ERROR_INVALID;
          }
        }
      }
      else if (editor instanceof MyCellEditor)
      {
        MyCellEditor mce = (MyCellEditor)editor;
        ICheckCellValid cellChecker = mce.getCellChecker();
        if (cellChecker != null)
        {
          // A negative result from isCellValid means invalid.
          if ( cellChecker.isCellValid(jtab, row, col, jtab.getValueAt(row, col)) < 0)
          {
              JOptionPane.showMessageDialog(jtab, "值非法！", "错误", JOptionPane.ERROR_MESSAGE);
            return ERROR_INVALID;
          }
        }
      }
      else if (editor instanceof ICheckCellValid)
      {
          ICheckCellValid cellChecker = (ICheckCellValid)editor;
          if ( cellChecker.isCellValid(jtab, row, col, jtab.getValueAt(row, col)) < 0)
          {
              JOptionPane.showMessageDialog(jtab, "值非法！", "错误", JOptionPane.ERROR_MESSAGE);
            return ERROR_INVALID;
          }

      }

    }
    // The external checker runs even when there is no editor, and its failure returns
    // ERROR_INVALID without showing a dialog here.
    if(checkCell !=null)
    {
        if(checkCell.isCellValid(jtab, row, col, jtab.getValueAt(row, col))<0)
            return ERROR_INVALID;
    }
    return 0;
   }

  /**
   * Returns the index of the first failing column, or -1 if the whole row passes. A null nullables
   * array makes every cell nullable and a null checkCells array skips the external checks;
   * non-null arrays need an entry for each column.
   */
  public static int checkRow(JTable jtab,int row,boolean[] nullables,ICheckCellValid[] checkCells)
  {
      for(int c =0;c<jtab.getColumnCount();c++)
      {
        if(checkCell(jtab, row, c,nullables==null?true:nullables[c],checkCells==null?null:checkCells[c])!=0)
            return c;
      }
      return -1;
  }
  /**
   * Scans row by row and returns {row, column} of the first failure, or null. Example: if row 2
   * fails first at column 1, the result is {2, 1}.
   */
  public static int[] checkTable(JTable jtab,boolean[] nullables,ICheckCellValid[] checkCells)
  {
    for(int row = 0; row < jtab.getRowCount(); row++)
    {
        int ret = checkRow(jtab,row,nullables,checkCells);
        if(ret>=0)
            return new int[]{row,ret};
    }
    return null;
  }
    /**
     * 将表格滚动到指定位置
     * @param jtab JTable
     * @param row int
     * @param column int
     */
    public static void scrollToVisible(JTable jtab,int row,int column) {
        // Scrolls only when the table sits directly in a viewport, for example inside a
        // JScrollPane.
        if (!(jtab.getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) jtab.getParent();

        // This rectangle is relative to the table where the
        // northwest corner of cell (0,0) is always (0,0).
        Rectangle rect = jtab.getCellRect(row, column, true);

        // The location of the viewport relative to the table
        Point pt = viewport.getViewPosition();

        // Translate the cell location so that it is relative
        // to the view, assuming the northwest corner of the
        // view is (0,0)
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);

        // Scroll the area into view
        viewport.scrollRectToVisible(rect);
    }
    /**
     * 定位到指定位置
     * @param jtab JTable
     * @param r int
     * @param c int
     */
    public static void locate(JTable jtab,int r,int c)
    {
        scrollToVisible(jtab,r,c);
        // Narrows the selection to the single row and the single column, which leaves one cell
        // selected.
        jtab.setRowSelectionInterval(r,r);
        jtab.setColumnSelectionInterval(c,c);
    }
    /**
     * 将结果集的每一行转换为Row，放入Vector
     * @param rs TResultSet
     * @return Vector
     */
    public static Vector toRowVector(TResultSet rs)
    {
        // Returns null for a null result set, and also when any read fails, in which case the rows
        // read so far are discarded.
        if(rs == null )
            return null;
        Vector v = new Vector(rs.getRowCount());
        try {
            for(int i=0;i<rs.getRowCount();i++)
            {
                // Each Row is sized to the result set's column count and filled column by column.
                Row row = new Row(rs.getColCount());
                for(int j=0;j<rs.getColCount();j++)
                {
                    row.initColumnObject(j,rs.getObject(i,j));
                }
                v.addElement(row);
            }
            return v;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



}
