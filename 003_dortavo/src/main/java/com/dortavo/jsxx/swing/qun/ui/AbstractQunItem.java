/*
 * Base row component for a group or discussion in a list, showing an icon, a possibly shortened
 * name and a thin separator line beneath them. The constructor stores the group and builds the
 * components with placeholder content. init then sets the real icon from the group's type and the
 * real name, so init must run before the row shows live data. setQun swaps the group and redraws
 * the name. setSelected runs the inherited selection logic and switches the name between the
 * highlight and normal fonts.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class AbstractQunItem<P extends AbstractPresenter> extends AbstractItem<P> {

    /**
     * The group this row displays; subclasses read it, and setQun replaces it.
     */
    protected IM_Qun qun;
    protected JLabel labIcon;
    protected JLabel labName;
    /**
     * Thin grey strip laid out along the bottom of the row as a separator.
     */
    private JPanel paLine;

    public AbstractQunItem(IM_Qun qun) {
        Asserts.warnIfNotEDT();
        this.qun = qun;
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initLabIcon();
        initLabName();
    }

    protected void initLabIcon() {
        Asserts.warnIfNotEDT();
        // Only LX_QUN gets the group icon; every other type, discussions included, gets the
        // discussion icon.
        if (qun.getLx() == IM_Qun.LX_QUN) {
            labIcon.setIcon(ImageIcons.DEF_QUN_32);
        } else {
            labIcon.setIcon(ImageIcons.DEF_DISCUS_32);
        }
    }

    protected void initLabName() {
        Asserts.warnIfNotEDT();
        String text = qun.getMc();
        final int mcMaxLen = 11;
        // Names longer than 11 characters are cut to their first 11 and given "...", so a
        // 14-character name shows as 11 characters plus the ellipsis, while an 11-character name
        // is left whole. The tooltip always keeps the full name and the id.
        if (text.length() > mcMaxLen) {
            text = text.substring(0, mcMaxLen) + "...";
        }
        labName.setText(text);
        labName.setToolTipText(qun.getMc() + " (" + qun.getQid() + ")");
    }

    public IM_Qun getQun() {
        return qun;
    }

    public void setQun(IM_Qun qun) {
        Asserts.warnIfNotEDT();
        this.qun = qun;
        // Only the name is redrawn; the icon chosen by initLabIcon is not updated for the new
        // group.
        initLabName();
    }

    @Override
    public void setSelected(boolean selected, boolean fireEvent) {
        Asserts.warnIfNotEDT();
        super.setSelected(selected, fireEvent);
        if (selected) {
            labName.setFont(FONT_HIGHLIGHT);
        } else {
            labName.setFont(FONT_NORMAL);
        }
    }

    private void initComponents() {

        labIcon = new JLabel();
        labName = new JLabel();
        paLine = new JPanel();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(245, 40));

        // This icon and the name text below are placeholders that initLabIcon and initLabName
        // overwrite.
        labIcon.setIcon(ResUtils.getImageIcon("def_qun_32_32.png")); // NOI18N
        labIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        labIcon.setMaximumSize(new java.awt.Dimension(32, 23));

        labName.setFont(StyleManager.getInstance().getDefFont());
        labName.setText("2年级1班");
        labName.setMaximumSize(new java.awt.Dimension(5023232, 1723232));
        labName.setMinimumSize(new java.awt.Dimension(10, 10));

        paLine.setBackground(new Color(225, 225, 225));
        paLine.setMaximumSize(new java.awt.Dimension(32767, 1));
        paLine.setMinimumSize(new java.awt.Dimension(100, 1));
        paLine.setPreferredSize(new java.awt.Dimension(252, 1));

        javax.swing.GroupLayout paLineLayout = new javax.swing.GroupLayout(paLine);
        paLine.setLayout(paLineLayout);
        paLineLayout.setHorizontalGroup(
                paLineLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 252, Short.MAX_VALUE));
        paLineLayout.setVerticalGroup(
                paLineLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 2, Short.MAX_VALUE));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: a 5-pixel left gap, then the separator line stacked over a row holding the
        // icon followed by the name at a fixed 210-pixel width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(paLine, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addComponent(labIcon, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(labName, javax.swing.GroupLayout.PREFERRED_SIZE, 210, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap(-1, Short.MAX_VALUE)));
        // Vertically: the icon starts 3 pixels from the top and the name 9 pixels from the top.
        // The separator follows 4 pixels below the taller of the two.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(3, 3, 3).addComponent(labIcon, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addGap(9, 9, 9).addComponent(labName, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(4, 4, 4).addComponent(paLine, javax.swing.GroupLayout.DEFAULT_SIZE, 2, Short.MAX_VALUE).addContainerGap(-1, Short.MAX_VALUE)));
    }
}
