/*
 * Table cell renderer that passes every text set on it through TPub.genMultiLineLableString with a
 * delimiter, which is a newline by default.
 */
package com.dortavo.swing;

import com.dortavo.pub.TPub;

public class MultiLineTableCellRenderer extends ColorTableCellRenderer{
    private String delm=null;
    public MultiLineTableCellRenderer(String delm) {
        super();
        this.delm=delm;
    }
    public MultiLineTableCellRenderer() {
        this("\n");
    }
    public void setText(String text) {
        super.setText(TPub.genMultiLineLableString(text,delm));
    }
}
