/*
 * Prints TablePrintableEx pages onto a 300x300 image and compares pixels. One test prints page 0,
 * then page 1 twice, and expects the two page 1 images to match, so a page must not depend on how
 * often it was requested. The other finds the lowest painted row for two and for three one-row
 * tables, to show that the third table lands below the others on the same page.
 */
package com.dortavo.print;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

/** The pages that TablePrintableEx prints for several tables. */
public class TablePrintableExTest {

	private static int[] render(Printable p, PageFormat pf, int pageIndex) throws Exception {
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.fillRect(0, 0, 300, 300);
		p.print(g, pf, pageIndex);
		g.dispose();
		return img.getRGB(0, 0, 300, 300, null, 0, 300);
	}

	@Test
	public void pagePrintedTwiceDrawsTheSameRows() throws Exception {
		Object[][] rows = new Object[40][2];
		for (int i = 0; i < rows.length; i++) {
			rows[i][0] = "A" + i;
			rows[i][1] = "第" + i + "行";
		}
		JTable[] tables = { new JTable(rows, new Object[] { "编号", "内容" }),
				new JTable(new Object[][] { { "B1", "乙" } }, new Object[] { "编号", "内容" }) };
		TablePrintableEx p = new TablePrintableEx(tables, new String[] { "表一", "表二" }, new String[] { "", "" },
				new String[] { "", "" }, new String[] { "", "" });
		Paper paper = new Paper();
		paper.setSize(300, 300);
		paper.setImageableArea(0, 0, 300, 300);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		// The printing system may ask for a page more than once, as the preview does on every repaint.
		render(p, pf, 0);
		int[] first = render(p, pf, 1);
		assertArrayEquals(first, render(p, pf, 1));
	}

	/**
	 * Scans up from the bottom for the first row holding a pixel that is not opaque white (-1 as
	 * ARGB); returns -1 when the page is blank.
	 */
	private static int lowestInk(JTable[] tables) throws Exception {
		// Empty titles and labels for every table, sized to match the tables array.
		String[] none = new String[tables.length];
		Arrays.fill(none, "");
		TablePrintableEx p = new TablePrintableEx(tables, none, none, none, none);
		// Page numbers are turned off so their ink near the bottom does not hide the tables'
		// lowest row.
		p.setIsShowPageno(false);
		Paper paper = new Paper();
		paper.setSize(300, 300);
		paper.setImageableArea(0, 0, 300, 300);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		int[] rgb = render(p, pf, 0);
		for (int y = 299; y >= 0; y--) {
			for (int x = 0; x < 300; x++) {
				if (rgb[y * 300 + x] != -1) {
					return y;
				}
			}
		}
		return -1;
	}

	@Test
	public void everyShortTableIsPrinted() throws Exception {
		JTable[] tables = new JTable[3];
		for (int i = 0; i < tables.length; i++) {
			tables[i] = new JTable(new Object[][] { { "T" + i, "一行" } }, new Object[] { "编号", "内容" });
		}
		// Three one-row tables fit on one page, below one another.
		assertTrue(lowestInk(tables) > lowestInk(Arrays.copyOf(tables, 2)));
	}
}
