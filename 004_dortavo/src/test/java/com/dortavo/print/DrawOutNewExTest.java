/*
 * Prints the second page of a two-table DrawOutNewEx onto a 300x300 image and compares its pixels
 * in two runs. The first run uses a one-row first table and the second a forty-row one. Equal
 * pixels mean the long table drew nothing onto the second page.
 */
package com.dortavo.print;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.JTable;

import org.junit.Test;

/** The pages that DrawOutNewEx prints, one table a page. */
public class DrawOutNewExTest {

	private static int[] secondPage(JTable first) throws Exception {
		JTable second = new JTable(new Object[][] { { "B1", "乙" } }, new Object[] { "编号", "内容" });
		DrawOutNewEx p = new DrawOutNewEx(null, null, null, null, new JTable[] { first, second }, 2);
		Paper paper = new Paper();
		paper.setSize(300, 300);
		// The imageable area is the whole 300x300 paper, so the page maps one to one onto the
		// image.
		paper.setImageableArea(0, 0, 300, 300);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The image is filled before printing, so both runs start from identical pixels.
		g.fillRect(0, 0, 300, 300);
		// Page index 1 is the second page, the one meant to hold only the second table.
		p.print(g, pf, 1);
		g.dispose();
		return img.getRGB(0, 0, 300, 300, null, 0, 300);
	}

	@Test
	public void longTableIsNotDrawnOverTheNextPage() throws Exception {
		Object[][] rows = new Object[40][2];
		for (int i = 0; i < rows.length; i++) {
			rows[i][0] = "A" + i;
			rows[i][1] = "第" + i + "行";
		}
		JTable shortTable = new JTable(new Object[][] { { "A0", "第0行" } }, new Object[] { "编号", "内容" });
		// The second page shows the second table alone, however long the first one is.
		assertArrayEquals(secondPage(shortTable), secondPage(new JTable(rows, new Object[] { "编号", "内容" })));
	}
}
