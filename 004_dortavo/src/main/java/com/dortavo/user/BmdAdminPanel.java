/*
 * Admin range panel for 報名点 objects, built on a BmdTreeComboBox set up by initAsOnlySelectedXx,
 * with object type 40.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.BmdTreeComboBox;

public class BmdAdminPanel extends AbstractAdminPanel {

    public BmdAdminPanel() {
    }

    public TreeComboBox getTreeComboBox() {
        BmdTreeComboBox cbBmd = new BmdTreeComboBox();
        cbBmd.initAsOnlySelectedXx();
        return cbBmd;
    }

    public short getObjType() {
        return 40;
    }

    public String getAdminRangeName() {
        return "报名点";
    }
}
