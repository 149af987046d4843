/*
 * Form for applying to join a group: a group-number field, an error label under it, a wrapping
 * note area, and apply and cancel buttons. init wires the buttons. Apply clears the previous error
 * and refuses an empty number; otherwise it calls QunJoinPresenter.asynJoin. The getters expose
 * the fields, the error label and the submit button, so code holding the panel can read the input
 * and show a field error.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.QunJoinPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 申请加入讨论组/群:群号、附言,提交后等待管理员同意.
 */
public class QunJoinPanel extends AbstractView<QunJoinPresenter> {
    private static final long serialVersionUID = 1L;

    private final JTextField edQid = new JTextField();
    private final JTextArea edBz = new JTextArea(4, 20);
    /**
     * Red text, empty at first; it sits in the row directly under the number field.
     */
    private final JLabel labFidErr = new JLabel();
    private final JButton btSubmit = new JButton("申请加入");
    private final JButton btCancel = new JButton("取消");

    public QunJoinPanel() {
        Asserts.warnIfNotEDT();
        setOpaque(false);
        setPreferredSize(new Dimension(380, 200));
        setLayout(new BorderLayout());
        labFidErr.setForeground(Color.RED);
        edBz.setLineWrap(true);

        JPanel paCenter = new JPanel(new GridBagLayout());
        paCenter.setOpaque(false);
        // One constraints object is reused for every cell, so each later cell changes only what
        // differs. Anything not reset carries over; e.g. the error label inherits gridx 1, weightx
        // 1 and horizontal fill from the number field.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 6, 4, 6);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        paCenter.add(new JLabel("群号："), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        paCenter.add(edQid, c);
        c.gridy = 1;
        paCenter.add(labFidErr, c);
        // weightx and fill are reset so the note label doesn't stretch like the fields.
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        paCenter.add(new JLabel("附言："), c);
        c.gridx = 1;
        c.weightx = 1;
        // Only the note area takes the extra vertical space.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        paCenter.add(new JScrollPane(edBz), c);
        add(paCenter, BorderLayout.CENTER);

        JPanel paLast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        paLast.setOpaque(false);
        paLast.add(btSubmit);
        paLast.add(btCancel);
        add(paLast, BorderLayout.PAGE_END);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        btSubmit.addActionListener(e -> {
            // Cleared on every attempt so an error from an earlier try doesn't linger.
            labFidErr.setText("");
            // Whitespace-only input counts as empty.
            if (edQid.getText().trim().isEmpty()) {
                NoticeUtils.showFailed(this, "请输入群号");
                return;
            }
            presenter.asynJoin();
        });
        btCancel.addActionListener(e -> setVisible(false));
    }

    @Override
    protected QunJoinPresenter createPresenter() {
        return new QunJoinPresenter(this);
    }

    public JTextField getEdQid() {
        return edQid;
    }

    public JTextArea getEdBz() {
        return edBz;
    }

    public JButton getBtSubmit() {
        return btSubmit;
    }

    public JLabel getLabFidErr() {
        return labFidErr;
    }
}
