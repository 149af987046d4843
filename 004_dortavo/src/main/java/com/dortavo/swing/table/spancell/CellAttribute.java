/*
 * Declares operations for growing a cell-attribute grid by one column or row, inserting a row at
 * an index, and reading or setting its size.
 */
package com.dortavo.swing.table.spancell;

import java.awt.Dimension;

public interface CellAttribute {
    public void addColumn();

    public void addRow();

    public void insertRow(int index);

    public Dimension getSize();
    
    public void setSize(Dimension size);
}
