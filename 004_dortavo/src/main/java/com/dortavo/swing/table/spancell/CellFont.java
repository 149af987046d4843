/*
 * Declares a per-cell font store, set either for one row and column or through arrays of row and
 * column indexes.
 */
package com.dortavo.swing.table.spancell;

import java.awt.Font;

public interface CellFont {
    public Font getFont(int row, int column);
    public void setFont(Font font, int row, int column);
    public void setFont(Font font, int[] rows, int[] columns);
}
