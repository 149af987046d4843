/*
 * White panel with a rounded two-pixel light-blue border and a preferred size of 40 by 30. Its
 * empty GroupLayout prefers 396 by 296 and can shrink to zero or grow without limit, but the
 * explicit setPreferredSize overrides that preference.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ContentTab extends JPanel {

    public ContentTab() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(new LineBorder(new java.awt.Color(153, 204, 255), 2, true));
        setPreferredSize(new java.awt.Dimension(40, 30));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 396, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 296, Short.MAX_VALUE));
    }
}
