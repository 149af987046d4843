/*
 * A frameless window that draws its own look. The constructor removes the native decoration and
 * fills the real content pane with a BorderLayout: a title bar on top, three narrow edge panels on
 * the left, right and bottom, and an inner panel in the center. Once construction ends,
 * getContentPane hands callers that inner panel, so anything they add lands inside the edges.
 * setTitle and setIconImage pass their values on to the custom title bar.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 自绘外观的无边框窗口:上为标题栏(getPaTitle),左、右、下为边框面板,中间为内容(getContentPane).
 */
public class StyledFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    private final FrameTitlePanel paTitle;
    private final JPanel paLeft = createEdge(5, 0);
    private final JPanel paRight = createEdge(5, 0);
    private final JPanel paBottom = createEdge(0, 5);
    private final JPanel paContent = new JPanel(new BorderLayout());
    private boolean styled;

    /**
     * setUndecorated must run while the frame is not yet displayable, so it comes first; the
     * layout is built on super.getContentPane() because the override would not give the real pane.
     */
    public StyledFrame() {
        setUndecorated(true);
        paTitle = new FrameTitlePanel(this, true);
        Container root = super.getContentPane();
        root.setLayout(new BorderLayout());
        root.add(paTitle, BorderLayout.NORTH);
        root.add(paLeft, BorderLayout.WEST);
        root.add(paRight, BorderLayout.EAST);
        root.add(paBottom, BorderLayout.SOUTH);
        root.add(paContent, BorderLayout.CENTER);
        // Until this flag is set, getContentPane returns the real pane. Field initializers such as
        // paContent run only after the superclass constructor, so a call made during that
        // constructor would otherwise get null.
        styled = true;
    }

    /**
     * BorderLayout reads only the width of WEST/EAST children and only the height of SOUTH
     * children, so createEdge(5, 0) gives a 5-pixel side strip. Every edge uses the same fixed
     * color.
     */
    static JPanel createEdge(int w, int h) {
        JPanel p = new JPanel();
        p.setBackground(new Color(0, 122, 204));
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    /** 内容面板(边框之内). */
    @Override
    public Container getContentPane() {
        return styled ? paContent : super.getContentPane();
    }

    public FrameTitlePanel getPaTitle() {
        return paTitle;
    }

    public JPanel getPaLeft() {
        return paLeft;
    }

    public JPanel getPaRight() {
        return paRight;
    }

    public JPanel getPaBottom() {
        return paBottom;
    }

    /** 标题栏与边框所占的尺寸. */
    public Insets getStyledInsets() {
        // Sizes come from preferred sizes, not current bounds. For example, a 30-pixel title bar
        // and the default edges give Insets(30, 5, 5, 5).
        return new Insets(paTitle.getPreferredSize().height, paLeft.getPreferredSize().width,
                paBottom.getPreferredSize().height, paRight.getPreferredSize().width);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // paTitle is still null if this runs before the constructor assigns it, for example from
        // superclass code. The guard then updates only the frame's own title.
        if (paTitle != null) {
            paTitle.setTitle(title);
        }
    }

    @Override
    public void setIconImage(Image image) {
        super.setIconImage(image);
        if (paTitle != null) {
            paTitle.setIconImage(image);
        }
    }
}
