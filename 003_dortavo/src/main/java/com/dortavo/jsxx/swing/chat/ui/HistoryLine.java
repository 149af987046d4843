/*
 * Separator row that marks where earlier history messages end: a centered label reading 以上是历史消息
 * with two 1-pixel gray bars on each side, a lighter outer one and a darker inner one. All five
 * parts sit in one centered FlowLayout with no gaps, and getLab lets callers change the label's
 * text or style.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HistoryLine extends JPanel {

    public HistoryLine() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    /*********************
     * getXxx/setXxx
     ********************/
    public JLabel getLab() {
        // Gives callers the label so they can change its text or look.
        return lab;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        paLeft1 = new javax.swing.JPanel();
        paLeft2 = new javax.swing.JPanel();
        lab = new javax.swing.JLabel();
        paRight2 = new javax.swing.JPanel();
        paRight1 = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(500, 30));
        // With zero gaps the centered FlowLayout packs bars and label edge to edge and centers the
        // whole group across the 500-pixel-wide white row.
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        // Outer left bar in light gray (204), 30 by 1 pixels; minimum, maximum and preferred size
        // are equal, and FlowLayout sizes it by the preferred one.
        paLeft1.setBackground(new java.awt.Color(204, 204, 204));
        paLeft1.setMaximumSize(new java.awt.Dimension(30, 1));
        paLeft1.setMinimumSize(new java.awt.Dimension(30, 1));
        paLeft1.setPreferredSize(new java.awt.Dimension(30, 1));

        // The bar has no children; its GroupLayout only reports a preferred size of 30 by 1
        // through its gaps, and the bar's content is just its background color.
        javax.swing.GroupLayout paLeft1Layout = new javax.swing.GroupLayout(paLeft1);
        paLeft1.setLayout(paLeft1Layout);
        paLeft1Layout.setHorizontalGroup(
            paLeft1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
        paLeft1Layout.setVerticalGroup(
            paLeft1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        add(paLeft1);

        // The inner bar is darker (175) and 40 pixels wide, so from each edge inward the line
        // reads light, dark, label, dark, light: 70 pixels of bar per side, or 140 plus the label
        // width in all.
        paLeft2.setBackground(new java.awt.Color(175, 175, 175));
        paLeft2.setMaximumSize(new java.awt.Dimension(40, 1));
        paLeft2.setMinimumSize(new java.awt.Dimension(40, 1));
        paLeft2.setPreferredSize(new java.awt.Dimension(40, 1));

        javax.swing.GroupLayout paLeft2Layout = new javax.swing.GroupLayout(paLeft2);
        paLeft2.setLayout(paLeft2Layout);
        paLeft2Layout.setHorizontalGroup(
            paLeft2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 40, Short.MAX_VALUE)
        );
        paLeft2Layout.setVerticalGroup(
            paLeft2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        add(paLeft2);

        lab.setFont(StyleManager.getInstance().getDefFont(12)
        );
        lab.setForeground(new java.awt.Color(153, 153, 153));
        lab.setText(" 以上是历史消息 ");
        // FlowLayout centers each component vertically within the row, so the 1-pixel bars run
        // through the middle of the label's height; the row sits at the top of the 30-pixel panel
        // because the vertical gap is 0.
        add(lab);

        // Mirrors paLeft2 on the right of the label.
        paRight2.setBackground(new java.awt.Color(175, 175, 175));
        paRight2.setMaximumSize(new java.awt.Dimension(40, 1));
        paRight2.setMinimumSize(new java.awt.Dimension(40, 1));
        paRight2.setPreferredSize(new java.awt.Dimension(40, 1));

        javax.swing.GroupLayout paRight2Layout = new javax.swing.GroupLayout(paRight2);
        paRight2.setLayout(paRight2Layout);
        paRight2Layout.setHorizontalGroup(
            paRight2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 40, Short.MAX_VALUE)
        );
        paRight2Layout.setVerticalGroup(
            paRight2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        add(paRight2);

        // Mirrors paLeft1, completing the symmetric line.
        paRight1.setBackground(new java.awt.Color(204, 204, 204));
        paRight1.setMaximumSize(new java.awt.Dimension(30, 1));
        paRight1.setMinimumSize(new java.awt.Dimension(30, 1));
        paRight1.setPreferredSize(new java.awt.Dimension(30, 1));

        javax.swing.GroupLayout paRight1Layout = new javax.swing.GroupLayout(paRight1);
        paRight1.setLayout(paRight1Layout);
        paRight1Layout.setHorizontalGroup(
            paRight1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
        paRight1Layout.setVerticalGroup(
            paRight1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1, Short.MAX_VALUE)
        );

        add(paRight1);
    }

    private javax.swing.JLabel lab;
    private javax.swing.JPanel paLeft1;
    private javax.swing.JPanel paLeft2;
    private javax.swing.JPanel paRight1;
    private javax.swing.JPanel paRight2;
}
