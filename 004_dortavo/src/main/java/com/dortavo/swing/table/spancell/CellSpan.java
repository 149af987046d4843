/*
 * Declares cell merging: reading and setting a cell's span array, asking whether a cell is
 * visible, combining the cells of given rows and columns, and splitting a cell.
 */
package com.dortavo.swing.table.spancell;

public interface CellSpan {
    public static final int ROW = 0; // 行方向
    public static final int COLUMN = 1; // 列方向

    public int[] getSpan(int row, int column);
    public void setSpan(int[] span, int row, int column);
    public boolean isVisible(int row, int column);
    public void combine(int[] rows, int[] columns);
    public void split(int row, int column);
}
