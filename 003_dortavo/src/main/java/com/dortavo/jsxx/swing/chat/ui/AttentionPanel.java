/*
 * Thin dismissible bar with a user icon, a line of text and a close label at the line end.
 * Clicking the close label resets the icon to the default, clears the text and hides the bar, so
 * reuse needs new content and setVisible(true). The accessors warn when called off the event
 * thread.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

public class AttentionPanel extends JPanel {

    private static final Color BG = Color.decode("#ebebeb");
    private static final Color FG = Color.decode("#3795de");
    private javax.swing.JLabel labClosed;
    private javax.swing.JLabel labIcon;
    private javax.swing.JLabel labText;

    public AttentionPanel() {
        initComponents();
        // Set after initComponents, so these colours replace the ones set there.
        setBackground(BG);
        labText.setForeground(FG);
        labIcon.setIcon(ImageIcons.DEF_USER_23);
        labClosed.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setUserIcon(ImageIcons.DEF_USER_23);
                setText("");
                setVisible(false);
            }
        });
    }

    public void setText(String text) {
        Asserts.warnIfNotEDT();
        labText.setText(text);
    }

    public String getText() {
        Asserts.warnIfNotEDT();
        return labText.getText();
    }

    public void setUserIcon(Icon icon) {
        Asserts.warnIfNotEDT();
        labIcon.setIcon(icon);
    }

    public Icon getUserIcon() {
        Asserts.warnIfNotEDT();
        return labIcon.getIcon();
    }

    private void initComponents() {

        labClosed = new javax.swing.JLabel();
        labText = new javax.swing.JLabel();
        labIcon = new javax.swing.JLabel();

        setBackground(new java.awt.Color(235, 235, 235));
        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
        setPreferredSize(new java.awt.Dimension(400, 23));
        // The 5 pixel horizontal gap separates icon, text and close label; the preferred height of
        // 23 matches the 23 by 23 icon slot.
        setLayout(new java.awt.BorderLayout(5, 0));

        labClosed.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dortavo/jsxx/swing/pub/res/images/close_m.png"))); // NOI18N
        add(labClosed, java.awt.BorderLayout.LINE_END);

        labText.setFont(StyleManager.getInstance().getDefFont());
        add(labText, java.awt.BorderLayout.CENTER);

        labIcon.setPreferredSize(new java.awt.Dimension(23, 23));
        add(labIcon, java.awt.BorderLayout.LINE_START);
    }
}
