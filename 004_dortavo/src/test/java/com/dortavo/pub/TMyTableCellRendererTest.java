package com.dortavo.pub;

import static org.junit.Assert.*;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.junit.Test;

/** A cell painted by a renderer aligned to the top of the cell. */
public class TMyTableCellRendererTest {
	@Test
	public void topAlignedCellRenders() {
		JTable table = new JTable(new Object[][] { { "甲" } }, new Object[] { "名称" });
		TMyTableCellRenderer r = new TMyTableCellRenderer("top", null);
		table.prepareRenderer(r, 0, 0);
		assertEquals(SwingConstants.TOP, r.getVerticalAlignment());
	}
}
