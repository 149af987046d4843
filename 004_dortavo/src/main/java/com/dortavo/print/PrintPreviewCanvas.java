package com.dortavo.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/* it can preview info by printable object */
public class PrintPreviewCanvas extends JPanel {

	private Printable printable;
	private PageFormat pageFormat;
	private int currentPage = 0;

	public PrintPreviewCanvas(Printable pt, PageFormat pf) {
		printable = pt;
		pageFormat = pf;
	}

	/**
	 * Scales the page so it fits the panel whole, paints a white sheet, then lets the Printable
	 * draw the current page.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // Paint background if any

		Graphics2D g2 = (Graphics2D) g; // Get Java 2D graphics context

		double px = pageFormat.getWidth();
		double py = pageFormat.getHeight();
		double sx = getWidth() - 1;
		double sy = getHeight() - 1;
		double scale = Math.min(sx / px, sy / py);
		double xoff = 0.5 * (sx - scale * px);
		double yoff = 0.0;
		g2.scale( (float) scale, (float) scale); // Scale Graphics object

		Rectangle2D page = new Rectangle2D.Double(0, 0, px, py);
		g2.setPaint(Color.white);
		g2.fill(page); // Display the white page

		try {
			printable.print(g2, pageFormat, currentPage); // Display printable page
		}

		catch (PrinterException pe) {
			// If the Printable fails, a cross is drawn over the blank page so the failure shows in
			// the preview.
			pe.printStackTrace(); // Show an X on the page
			g2.draw(new Line2D.Double(0, 0, px, py));
			g2.draw(new Line2D.Double(0, py, px, 0));
		}
	}

	/**
	 * The page index is 0-based and not bounds-checked here. Callers keep it in range by enabling
	 * and disabling their page buttons.
	 */
	public int filpPage(int by) {
		currentPage += by;
		repaint();
		return currentPage;
	}

}
