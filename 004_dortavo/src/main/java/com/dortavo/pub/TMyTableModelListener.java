/*
 * Prints a line to standard output for each change a table model reports: inserted and deleted
 * rows, changed cells, and header changes. It only logs and never modifies the table or its model.
 */
package com.dortavo.pub;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TMyTableModelListener implements TableModelListener {
    JTable table;

    public TMyTableModelListener(JTable table) {
        this.table = table;
    }
    /**
     * Row ranges are inclusive, so an event for rows 2 to 4 prints three lines. An update on the
     * header row with ALL_COLUMNS is reported as an added column, and an update that covers all
     * columns prints one line per row instead of one line per cell.
     */
    public void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        int mColIndex = e.getColumn();
        switch (e.getType()) {
            case TableModelEvent.INSERT:
                for (int r = firstRow; r <= lastRow; r++) {
                  System.out.println("row " + r + " inserted");
                }
                break;
            case TableModelEvent.UPDATE:
                if (firstRow == TableModelEvent.HEADER_ROW) {
                    if (mColIndex == TableModelEvent.ALL_COLUMNS)
                        System.out.println("A column was added");
                    else
                        System.out.println("Column "
                              + mColIndex
                              + " in header changed");
                }
                else
                    for (int r = firstRow; r <= lastRow; r++) {
                        if (mColIndex == TableModelEvent.ALL_COLUMNS)
                            System.out.println("All columns in the range of "
                                  + r
                                  + " rows have changed");
                        else
                            System.out.println("Cell ("
                                  + r
                                  + ","
                                  + mColIndex
                                  + ") changed");
                    }
                break;
            case TableModelEvent.DELETE:
                for (int r = firstRow; r <= lastRow; r++) {
                    System.out.println("row " + r + " was deleted");
                  }
        }
    }
}
