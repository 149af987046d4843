/*
 * Shows a Printable in a Swing dialog. The nested panel paints the current page by calling the
 * Printable's print with the shared PageFormat onto a scaled white page. The button row drives
 * zoom, paging, printing and closing. Every button reports to the single actionPerformed handler,
 * which dispatches by event source. The inner panel reads the dialog's rate and pageFormat on each
 * repaint, so changing them and repainting is how the view updates, while Print sends the same
 * Printable and PageFormat to a printer job.
 */
package com.dortavo.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PrintPreviewDialog extends JDialog implements ActionListener {
    /**
     * Source of page drawings for both the preview panel and the print job.
     */
    Printable printable;
    PageFormat pageFormat;
    /**
     * Zoom factor multiplied into the fit-to-panel scale; Enlarge doubles it and Shrink halves it,
     * so after two Enlarge clicks the page is drawn at four times its fitted size.
     */
    float rate = 1.0f;
    // UI elements
    private JButton btPrint = new JButton("Print");
    private JButton btNext = new JButton("Next");
    private JButton btPre = new JButton("Previous");
    private JButton btExit = new JButton("Close");
    private JButton btEnlarge = new JButton("Enlarge");
    private JButton btShrink = new JButton("Shrink");
    private JPanel buttonPanel = new JPanel();
    private PreviewCanvas canvas;

    /**
     * The constructor.
     */
    public PrintPreviewDialog(Component parent, String title, boolean modal, Printable pt, PageFormat pf) {
        // getWindowAncestor returns a Window, which may be a Frame or a Dialog; either serves as
        // the owner.
        super(SwingUtilities.getWindowAncestor(parent), title,
            modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
        printable = pt;
        pageFormat = pf;
        canvas = new PreviewCanvas(pt);
        jbInit();
        initUI();
    }

    /**
     * Same setup as the Component-based constructor, with the owner given directly; jbInit must
     * run before initUI so the buttons are in the panel before two of them are hidden.
     */
    public PrintPreviewDialog(Frame parent, String title, boolean modal, Printable pt, PageFormat pf) {
        super(parent, title, modal);
        printable = pt;
        pageFormat = pf;
        canvas = new PreviewCanvas(pt);
        jbInit();
        initUI();
    }

    public PrintPreviewDialog(Dialog parent, String title, boolean modal, Printable pt, PageFormat pf) {
        super(parent, title, modal);
        printable = pt;
        pageFormat = pf;
        canvas = new PreviewCanvas(pt);
        jbInit();
        initUI();
    }

    /**
     * Builds the layout: the preview panel scrolls in the center, and the buttons sit in a row at
     * the bottom in the order added, each registering this dialog as its listener.
     */
    private void jbInit() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(canvas), BorderLayout.CENTER);
        // Create Enlarge and Shrink Buttons
        btEnlarge.setMnemonic('L');
        btEnlarge.addActionListener(this);
        buttonPanel.add(btEnlarge);
        btShrink.setMnemonic('S');
        btShrink.addActionListener(this);
        buttonPanel.add(btShrink);
        // Create Print Button
        btPrint.setMnemonic('P');
        btPrint.addActionListener(this);
        buttonPanel.add(btPrint);
        // Create Next Button
        btNext.setMnemonic('N');
        btNext.addActionListener(this);
        buttonPanel.add(btNext);
        // Create Previous Button
        btPre.setMnemonic('V');
        btPre.addActionListener(this);
        buttonPanel.add(btPre);
        // Create Exit Button
        btExit.setMnemonic('E');
        btExit.addActionListener(this);
        buttonPanel.add(btExit);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Centers an 800x600 dialog on the screen; on a 1920x1080 screen the top-left corner lands
        // at (560, 240).
        setBounds((int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 800.0) / 2),
            (int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 600.0) / 2), 800, 600);
    }

    /**
     * Hides Next and Previous, so the preview stays on page 0 unless those buttons are shown
     * again.
     */
    private void initUI() {
        btNext.setVisible(false);
        btPre.setVisible(false);
    }

    /**
     * Dispatches by comparing the event source with each button by identity; zoom changes only the
     * rate and repaints, leaving the panel size as it was.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == btPrint) {
            printAction();
        } else if (src == btNext) {
            nextAction();
        } else if (src == btPre) {
            previousAction();
        } else if (src == btExit) {
            closeAction();
        } else if (src == btEnlarge) {
            rate *= 2f;
            repaint();
        } else if (src == btShrink) {
            rate /= 2f;
            repaint();
        }
    }

    // Print this documents
    private void printAction() {
        // Prints with the default job and no print dialog; a PrinterException is only written to
        // standard error, and the dialog stays open either way.
        PrinterJob myPrtJob = PrinterJob.getPrinterJob();
        myPrtJob.setPrintable(printable, pageFormat);
        try {
            myPrtJob.print();
        } catch (PrinterException pe) {
            pe.printStackTrace();
        }
    }

    // Close this Dialog
    private void closeAction() {
        // Hiding and then disposing releases the dialog's native window resources.
        setVisible(false);
        dispose();
    }

    // Next page
    private void nextAction() {
        canvas.viewPage(1);
    }

    // Previous page
    private void previousAction() {
        canvas.viewPage(-1);
    }

    /**
     * Panel that renders one page of the Printable and tracks which page index is shown.
     */
    class PreviewCanvas extends JPanel {
        private int currentPage = 0;
        private Printable preview;

        public PreviewCanvas(Printable pt) {
            preview = pt;
        }

        /**
         * Fits the page to whichever panel dimension is tighter and centers it along the other.
         * For a 612x792 page in an 801x601 panel, 612/792 ≈ 0.77 is below 800/600 ≈ 1.33, so scale
         * is 600/792 ≈ 0.758 and the page shifts right by 0.5*(800-0.758*612) ≈ 168.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            PageFormat pf = pageFormat;
            double pwidth = pf.getWidth();
            double pheight = pf.getHeight();
            double swidth = getWidth() - 1.0;
            double sheight = getHeight() - 1.0;
            double scale;
            double xoff = 0.0; // Translates
            double yoff = 0.0;
            if (pwidth / pheight < swidth / sheight) {
                scale = sheight / pheight;
                xoff = 0.5 * (swidth - scale * rate * pwidth);
            } else {
                scale = swidth / pwidth;
                yoff = 0.5 * (sheight - scale * rate * pheight);
            }
            // Translating before scaling keeps the offsets in panel pixels, while the scale then
            // maps page units, zoom rate included.
            g2.translate((float) xoff, (float) yoff);
            g2.scale((float) scale * rate, (float) scale * rate);
            // Draw black border page
            Rectangle2D page = new Rectangle2D.Double(0, 0, pwidth, pheight);
            g2.setPaint(Color.white);
            g2.fill(page);
            g2.setPaint(Color.black);
            g2.draw(page);
            // Paints the page at the shown index over the white page; if the Printable throws, a
            // cross drawn corner to corner marks the failure.
            try {
                // Draw page in buffer
                preview.print(g2, pf, currentPage);
            } catch (PrinterException pe) {
                g2.draw(new Line2D.Double(0, 0, pwidth, pheight));
                g2.draw(new Line2D.Double(pwidth, 0, 0, pheight));
            }
        }

        /**
         * Moves by a relative offset, +1 or -1 from the buttons, and repaints; the index is not
         * bounded here.
         */
        public void viewPage(int pos) {
            currentPage += pos;
            repaint();
        }
    }
}
