/*
 * Shows each emoticon named in Res.ICONS as a label in a left-aligned flow and outlines the label
 * under the pointer. The clicked name is handed to the subclass's onFireIconSelected.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.res.images.emoticons.Res;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * 表情选择界面
 *
 */
public abstract class EmoticonPanel extends JPanel {

    public EmoticonPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    public void init() {
        Asserts.warnIfNotEDT();
        // Existing labels are removed first, so calling init again rebuilds the set instead of
        // duplicating it.
        this.removeAll();
        for (String name : Res.ICONS) {
            this.add(createIconLabel(name));
        }
    }

    private JLabel createIconLabel(final String name) {
        Asserts.warnIfNotEDT();
        final JLabel lab = new JLabel(ResUtils.getBqIcon(name));
        // Both borders are one pixel wide, so swapping them on hover changes only the colour, not
        // the label's size or the layout.
        final Border defBorder = BorderFactory.createLineBorder(Color.white, 1);
        final Border selectBorder = BorderFactory.createLineBorder(new Color(0, 153, 153), 1);
        lab.setBorder(defBorder);
        lab.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                lab.setBorder(selectBorder);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                lab.setBorder(defBorder);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The name passed back is the same resource name that the icon was loaded from.
                onFireIconSelected(name);
            }
        });
        return lab;
    }



    /**
     * 当选择表情时，回调，实现类自决定接下来的动作
     *
     * @param iconName
     */
    public abstract void onFireIconSelected(String iconName);

    private void initComponents() {

        //======== this ========
        setBackground(new Color(255, 255, 255));
        setLayout(new FlowLayout(FlowLayout.LEFT));
    }
}
