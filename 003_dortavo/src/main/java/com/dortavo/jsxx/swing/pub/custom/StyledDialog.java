/*
 * An undecorated dialog laid out with a title bar on top, edge panels on the left, right and
 * bottom, and a content panel in the center. Once construction finishes, getContentPane returns
 * the content panel, so callers add components inside the frame instead of replacing it. The
 * static create method also sets resizability and title, and can bind Escape to a window-closing
 * event.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 自绘外观的无边框对话框:上为标题栏,左、右、下为边框,中间为内容(getContentPane).
 */
public class StyledDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final DialogTitlePanel paTitle;
    private final JPanel paLeft = StyledFrame.createEdge(5, 0);
    private final JPanel paRight = StyledFrame.createEdge(5, 0);
    private final JPanel paBottom = StyledFrame.createEdge(0, 5);
    private final JPanel paContent = new JPanel(new BorderLayout());
    /**
     * Stays false until the frame parts are in place, so getContentPane returns the real root
     * content pane during construction.
     */
    private boolean styled;

    public StyledDialog(boolean modal) {
        this(null, modal);
    }

    public StyledDialog(Window owner, boolean modal) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setUndecorated(true);
        paTitle = new DialogTitlePanel(this);
        // The frame parts go into the real root content pane; getContentPane will later return the
        // inner panel instead.
        Container root = super.getContentPane();
        root.setLayout(new BorderLayout());
        root.add(paTitle, BorderLayout.NORTH);
        root.add(paLeft, BorderLayout.WEST);
        root.add(paRight, BorderLayout.EAST);
        root.add(paBottom, BorderLayout.SOUTH);
        root.add(paContent, BorderLayout.CENTER);
        styled = true;
    }

    /**
     * @param resizable 可否改变大小
     * @param closeOnEscape 按Esc键是否关闭
     */
    public static StyledDialog create(Window owner, boolean modal, boolean resizable, boolean closeOnEscape,
            String title) {
        StyledDialog d = new StyledDialog(owner, modal);
        d.setResizable(resizable);
        d.setTitle(title);
        if (closeOnEscape) {
            // Escape dispatches WINDOW_CLOSING rather than disposing, so the dialog's default
            // close operation and its window listeners decide what happens.
            d.getRootPane().registerKeyboardAction(e -> d.dispatchEvent(
                    new WindowEvent(d, WindowEvent.WINDOW_CLOSING)),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        return d;
    }

    @Override
    public Container getContentPane() {
        return styled ? paContent : super.getContentPane();
    }

    public DialogTitlePanel getPaTitle() {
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

    /**
     * Insets are the preferred sizes of the frame parts; e.g. a title bar 30 high and edges 5
     * thick give Insets(30, 5, 5, 5).
     */
    public Insets getStyledInsets() {
        return new Insets(paTitle.getPreferredSize().height, paLeft.getPreferredSize().width,
                paBottom.getPreferredSize().height, paRight.getPreferredSize().width);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // paTitle is assigned only after the superclass constructor, so a setTitle call made
        // before then must skip it.
        if (paTitle != null) {
            paTitle.setTitle(title);
        }
    }
}
