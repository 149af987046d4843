/*
 * Table cell renderer that applies an optional fixed alignment and background colour on top of the
 * default rendering of each cell.
 */
package com.dortavo.pub;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TMyTableCellRenderer extends DefaultTableCellRenderer{
    /**
     * One of left, right, center, top or bottom; null leaves the alignment untouched.
     */
    private String align=null;
    private Color color=null;
    
    public TMyTableCellRenderer() {}
    
    public TMyTableCellRenderer(String align,Color color) {
        this.align=align;
        this.color=color;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets the text and the selection colours first, and the settings below
        // then override them.
        super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // Matched case-sensitively; an unknown value falls back to LEFT. TOP and BOTTOM set the
        // vertical alignment.
        if (align!=null) {
            if ("left".equals(align))
                setHorizontalAlignment(SwingConstants.LEFT);
            else if ("right".equals(align))
                setHorizontalAlignment(SwingConstants.RIGHT);
            else if ("center".equals(align))
                setHorizontalAlignment(SwingConstants.CENTER);
            else if ("top".equals(align))
                setVerticalAlignment(SwingConstants.TOP);
            else if ("bottom".equals(align))
                setVerticalAlignment(SwingConstants.BOTTOM);
            else
                setHorizontalAlignment(SwingConstants.LEFT);
        }
        // The colour is applied to selected cells too, so it replaces the selection background.
        if (color!=null) {
            setBackground(color);
        }
        return this;
    }
}
