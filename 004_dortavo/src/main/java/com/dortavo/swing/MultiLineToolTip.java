/*
 * Tool tip that installs a MultiLineToolTipUI as its UI delegate on construction.
 */
package com.dortavo.swing;

import javax.swing.JToolTip;

public class MultiLineToolTip extends JToolTip{
    public MultiLineToolTip() {
        this.setUI(new MultiLineToolTipUI());
    }
}
