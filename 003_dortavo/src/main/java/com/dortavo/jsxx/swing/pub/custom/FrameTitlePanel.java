/*
 * Builds the title bar of an undecorated window on a solid blue background: an absolutely
 * positioned icon area on the left, the title label in the center and a right-aligned button row.
 * The close button sends WINDOW_CLOSING so the window's own close handling runs. A minimize button
 * is added only when requested and when the window is a Frame. Dragging on the bar moves the
 * window through DraggedHandler.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * 无边框窗口的标题栏:左边窗口图标,中间标题,右边最小化与关闭按钮;按住可拖动窗口.
 */
public class FrameTitlePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Null layout, so the icon label is positioned only through setIconLeftTop.
     */
    protected final JPanel paWindowIcon = new JPanel(null);
    protected final JLabel labIcon = new JLabel();
    protected final JLabel labTitle = new JLabel();
    protected final JPanel paButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
    protected final Window window;

    public FrameTitlePanel(Window window, boolean minimizable) {
        super(new BorderLayout());
        this.window = window;
        setBackground(new Color(0, 122, 204));
        paWindowIcon.setOpaque(false);
        paWindowIcon.add(labIcon);
        paWindowIcon.setPreferredSize(new Dimension(30, 30));
        setIconLeftTop(5, 5);
        labTitle.setForeground(Color.WHITE);
        labTitle.setBorder(new EmptyBorder(0, 4, 0, 0));
        paButtons.setOpaque(false);
        if (minimizable && window instanceof Frame) {
            paButtons.add(createButton("—", e -> ((Frame) window).setState(Frame.ICONIFIED)));
        }
        paButtons.add(createButton("×", e -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING))));
        add(paWindowIcon, BorderLayout.WEST);
        add(labTitle, BorderLayout.CENTER);
        add(paButtons, BorderLayout.EAST);
        DraggedHandler dh = new DraggedHandler(window);
        addMouseListener(dh);
        addMouseMotionListener(dh);
        // Only the height is fixed; the width stays the layout's preferred width.
        setPreferredHeight(30);
    }

    private JButton createButton(String text, java.util.function.Consumer<ActionEvent> action) {
        JButton b = new JButton(text);
        b.setForeground(Color.WHITE);
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        b.setFocusPainted(false);
        b.addActionListener(action::accept);
        return b;
    }

    public JPanel getPaWindowIcon() {
        return paWindowIcon;
    }

    /** 窗口图标在图标区域中的位置. */
    public void setIconLeftTop(int left, int top) {
        Dimension d = labIcon.getPreferredSize();
        // The size comes from the label's preferred size, at least 1 by 1, so an empty label still
        // has bounds.
        labIcon.setBounds(left, top, Math.max(d.width, 1), Math.max(d.height, 1));
    }

    public void setPreferredHeight(int h) {
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(d.width, h));
    }

    public void setTitle(String title) {
        labTitle.setText(title);
    }

    public void setIconImage(Image image) {
        // The current position is kept and re-applied so the label's bounds are resized to fit the
        // new icon; without it, a larger icon would be clipped to the old bounds.
        java.awt.Point p = labIcon.getLocation();
        labIcon.setIcon(image == null ? null : new ImageIcon(image));
        setIconLeftTop(p.x, p.y);
    }
}
