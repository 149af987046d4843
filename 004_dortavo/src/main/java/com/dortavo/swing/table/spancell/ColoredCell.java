/*
 * Declares per-cell foreground and background colors, each read for one cell and set either for
 * one cell or through arrays of row and column indexes.
 */
package com.dortavo.swing.table.spancell;

import java.awt.Color;

public interface ColoredCell {
    public Color getForeground(int row, int column);
    public void setForeground(Color color, int row, int column);
    public void setForeground(Color color, int[] rows, int[] columns);
    public Color getBackground(int row, int column);
    public void setBackground(Color color, int row, int column);
    public void setBackground(Color color, int[] rows, int[] columns);
}
