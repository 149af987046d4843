package com.dortavo.print;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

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
}
