/*
 * Form for creating a group: a name field, three mutually exclusive join-mode radio buttons, a
 * friend TargetChooser, and create and cancel buttons. The constructor only lays out components;
 * init configures the chooser and wires the buttons. Submit checks the trimmed name locally and
 * then hands off to QunCreatePresenter. The public getters expose the entered values, the chooser
 * and the submit button to code holding the panel.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.mgt.psr.QunCreatePresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.TargetChooser;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 创建群:群名称、加入方式(无需验证/需要验证/不允许加入)、选择成员、创建/取消.
 */
public class QunCreatePanel extends AbstractView<QunCreatePresenter> {
    private static final long serialVersionUID = 1L;

    private final JTextField edName = new JTextField();
    private final JRadioButton rdNoCheck = new JRadioButton("允许任何人加入");
    /**
     * Preselected, so getQunJrfs returns JRFS_CHECK until the user picks another option.
     */
    private final JRadioButton rdCheck = new JRadioButton("需要验证", true);
    private final JRadioButton rdPrivate = new JRadioButton("不允许加入");
    private final TargetChooser paChoose = new TargetChooser();
    private final JButton btSubmit = new JButton("创建");
    private final JButton btCancel = new JButton("取消");

    public QunCreatePanel() {
        Asserts.warnIfNotEDT();
        setOpaque(false);
        // This width is also the base for the chooser list widths computed in init.
        setPreferredSize(new Dimension(592, 470));
        setLayout(new BorderLayout());

        JPanel paFirst = new JPanel(new FlowLayout(FlowLayout.LEFT));
        paFirst.setOpaque(false);
        JLabel labName = new JLabel("群名称：");
        labName.setFont(StyleManager.getInstance().getDefFont());
        edName.setPreferredSize(new Dimension(515, 21));
        paFirst.add(labName);
        paFirst.add(edName);
        JPanel paJrfs = new JPanel(new FlowLayout(FlowLayout.LEFT));
        paJrfs.setOpaque(false);
        paJrfs.add(new JLabel("加入方式："));
        // Grouping makes the options exclusive, and because rdCheck starts selected, exactly one
        // is always on.
        ButtonGroup bg = new ButtonGroup();
        for (JRadioButton rd : new JRadioButton[]{rdNoCheck, rdCheck, rdPrivate}) {
            rd.setOpaque(false);
            bg.add(rd);
            paJrfs.add(rd);
        }
        JPanel paTop = new JPanel(new BorderLayout());
        paTop.setOpaque(false);
        paTop.add(paFirst, BorderLayout.NORTH);
        paTop.add(paJrfs, BorderLayout.SOUTH);
        add(paTop, BorderLayout.PAGE_START);

        add(paChoose, BorderLayout.CENTER);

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
        paChoose.init(TargetChooser.Type.friend);
        paChoose.setMustSelectSelf(true);
        // Each of the two chooser lists gets half of the preferred width minus 100. With 592 that
        // is (592 - 100) / 2 = 246.
        int listWidth = (getPreferredSize().width - 100) / 2;
        paChoose.setInternalWidth(listWidth, listWidth);
        btSubmit.addActionListener(e -> onFireSubmit());
        // Cancel only hides the panel; whatever was typed or chosen stays in the fields.
        btCancel.addActionListener(e -> setVisible(false));
    }

    private void onFireSubmit() {
        String name = getQunName();
        // The name is already trimmed, so whitespace-only input counts as empty.
        if (name.isEmpty()) {
            NoticeUtils.showFailed(this, "请输入群名称");
            return;
        }
        // The limit counts Java chars, so a 33-character name is rejected before any request is
        // made.
        if (name.length() > 32) {
            NoticeUtils.showFailed(this, "群名称太长");
            return;
        }
        // Only a non-empty name of at most 32 characters reaches the presenter. The member
        // selection isn't checked here.
        presenter.asynSubmit();
    }

    @Override
    protected QunCreatePresenter createPresenter() {
        return new QunCreatePresenter(this);
    }

    public String getQunName() {
        return edName.getText().trim();
    }

    public short getQunJrfs() {
        // Maps the selected radio button to an IM_Qun constant. Any state without rdNoCheck or
        // rdPrivate selected falls back to JRFS_CHECK.
        if (rdNoCheck.isSelected()) {
            return IM_Qun.JRFS_NOCHECK;
        }
        return rdPrivate.isSelected() ? IM_Qun.JRFS_PRIVATE : IM_Qun.JRFS_CHECK;
    }

    public TargetChooser getPaChoose() {
        return paChoose;
    }

    public JButton getBtSubmit() {
        return btSubmit;
    }
}
