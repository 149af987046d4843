/*
 * Read-only group details laid out as a two-column GridBag form, one label and one non-editable
 * component per row. The whole form is built in the constructor from a single IM_Qun.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 群(讨论组)资料,只读:名称、群号、创建人、创建时间、加入方式、成员数与群介绍.
 */
public class QunInfoPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Next free grid row. addRow uses it and then increments it, so rows appear in call order.
     */
    private int row;

    public QunInfoPanel(IM_Qun qun) {
        Asserts.warnIfNotEDT();
        setOpaque(false);
        setPreferredSize(new Dimension(360, 300));
        setLayout(new GridBagLayout());
        addRow("名称：", field(qun.getMc()));
        addRow("群号：", field(qun.getQid()));
        // A null creator or creation time shows as an empty field instead of failing. The time is
        // formatted with the yyyy-MM-dd HH:mm pattern, to minute precision.
        addRow("创建人：", field(qun.getCjr() == null ? "" : CommonUtils.getUserName(qun.getCjr())));
        addRow("创建时间：", field(qun.getCjsj() == null ? ""
                : CommonUtils.formatData(qun.getCjsj().getTime(), "yyyy-MM-dd HH:mm")));
        addRow("加入方式：", field(jrfsText(qun.getJrfs())));
        addRow("成员数：", field(String.valueOf(qun.getFriendNum())));
        JTextArea edQms = new JTextArea(qun.getQms());
        edQms.setEditable(false);
        edQms.setLineWrap(true);
        addRow("介绍：", new JScrollPane(edQms));
    }

    private static String jrfsText(short jrfs) {
        // Any value other than JRFS_NOCHECK or JRFS_PRIVATE is shown with the check-required text.
        if (jrfs == IM_Qun.JRFS_NOCHECK) {
            return "允许任何人加入";
        }
        return jrfs == IM_Qun.JRFS_PRIVATE ? "不允许加入" : "需要验证";
    }

    private static JTextField field(String text) {
        JTextField ed = new JTextField(text);
        ed.setEditable(false);
        return ed;
    }

    private void addRow(String lab, JComponent comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 8, 4, 8);
        c.gridy = row++;
        c.gridx = 0;
        // Labels sit at the top-right of their cell, so they line up against the field column and
        // stay at the top of the tall description row.
        c.anchor = GridBagConstraints.NORTHEAST;
        add(new JLabel(lab), c);
        c.gridx = 1;
        c.weightx = 1;
        // Only the scroll pane, used for the description, fills both ways and takes the extra
        // height. Plain fields stretch horizontally only.
        c.fill = comp instanceof JScrollPane ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        c.weighty = comp instanceof JScrollPane ? 1 : 0;
        add(comp, c);
    }
}
