/*
 * Checks how PrintTable splits a table over pages and a foot over lines. It uses a 300x105 point
 * page and a 12-point monospaced font measured on an image's graphics.
 */
package com.dortavo.print;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.JTable;

import org.junit.Test;

/** Pagination and foot wrapping of the table pages that tablePrintEx's book prints, and PrintUtilities' line splitting. */
public class PrintTableTest {

	@Test
	public void fullPageWithoutTitleKeepsRoomForTheTableGap() {
		JTable table = new JTable(new Object[][] { { "1", "张三" }, { "2", "李四" }, { "3", "王五" }, { "4", "赵六" } },
				new Object[] { "序号", "姓名" });
		table.setRowHeight(20);
		Paper paper = new Paper();
		// The page height is set so the table body alone would fit but not with the gap added.
		paper.setSize(300, 105);
		paper.setImageableArea(0, 0, 300, 105);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		// The header and four rows take 100 points below the 1 + 10 point gap, so they do not fit
		// on one 105 point page.
		assertEquals(2, PrintTable.makePrintableImplements(pf, table, "", null, null, null, true, true, true, false).length);
	}

	@Test
	public void longFootIsSplitIntoLinesThatFitTheWidth() {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
				.getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The width is one and a half characters, so no line can hold two monospaced characters
		// and the 16-character foot splits into single characters.
		int width = fm.charWidth('a') * 3 / 2;
		String foot = "Printed by admin";
		String[] lines = PrintTable.splitString(foot, width, fm);
		// Joining the lines must give back the foot exactly, so the split drops and adds nothing.
		assertEquals(foot, String.join("", lines));
		for (String line : lines) {
			assertTrue(fm.stringWidth(line) <= width);
		}
	}

	@Test
	public void characterWiderThanTheWidthTakesALineOfItsOwn() {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
				.getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// One context with no transform, antialiasing or fractional metrics is used for both
		// height calls, so they are comparable.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		float oneLine = PrintUtilities.getTextHeight("ab", fm.getFont(), frc);
		// At half a character wide no character fits, yet a and b each still take a line of their
		// own, giving twice the height of one line.
		assertEquals(2 * oneLine, PrintUtilities.getTextHeight("ab", fm.charWidth('a') / 2, fm, frc), 0.001f);
	}
}
