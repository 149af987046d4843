/*
 * A one-pixel panel in the chat frame colour, used as a thin strip along each edge of a
 * BorderLayout.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.swing.pub.Colors;

import java.awt.Dimension;

import javax.swing.JPanel;

class BorderPanel extends JPanel {

    public BorderPanel() {
        setPreferredSize(new Dimension(1, 1));
        setBackground(Colors.CHAT_FRAME_BG);
    }
}
