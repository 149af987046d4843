/*
 * Exercises TTable with TRowData rows. Renaming the columns must keep the loaded row. An ascending
 * sort on a type-8 column must put the numbers first and the text cell last. scrollToVisible must
 * move the viewport without resizing the table.
 */
package com.dortavo.pub;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/** TTable: new column names over existing rows, sorting a numeric column, scrolling to a cell. */
public class TTableTest {
	@Test
	public void setTableNamesKeepsRows() {
		TTable table = new TTable(new String[] { "a", "b" });
		TRowData rd = new TRowData(2);
		rd.objs[0] = "1";
		rd.objs[1] = "甲";
		Vector v = new Vector();
		v.add(rd);
		table.setTableData(v);
		table.setTableNames(new String[] { "编号", "名称" }, true);
		assertEquals(1, table.getRowCount());
		assertEquals("甲", table.getValueAt(0, 1));
	}

	@Test
	public void sortsDoubleColumnWithATextCell() {
		TTable table = new TTable(new String[] { "成绩" }, new int[] { 8 });
		Vector v = new Vector();
		for (String cj : new String[] { "90.5", "缺考", "75" }) {
			TRowData rd = new TRowData(1);
			rd.objs[0] = cj;
			v.add(rd);
		}
		table.setTableData(v);
		table.setSortByColAsc(0);
		assertEquals("75", table.getValueAt(0, 0));
		assertEquals("90.5", table.getValueAt(1, 0));
		assertEquals("缺考", table.getValueAt(2, 0));
	}

	@Test
	public void scrollToVisibleKeepsTheTableWidth() {
		TTable table = new TTable(new String[] { "a", "b", "c", "d", "e", "f", "g", "h" });
		// With resizing off, the table's width comes from its eight columns, wider than the 300 px
		// viewport, so column 6 starts out of view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The blank row gives scrollToVisible a cell to reach.
		table.addBlankRow();
		JScrollPane sp = new JScrollPane(table);
		sp.setSize(300, 200);
		// Layout is run by hand because the scroll pane is never shown; this gives the table its
		// real width before that width is recorded.
		sp.doLayout();
		sp.getViewport().doLayout();
		int width = table.getWidth();
		TTable.scrollToVisible(table, 0, 6);
		assertEquals(width, table.getWidth());
		assertTrue(sp.getViewport().getViewRect().contains(table.getCellRect(0, 6, true)));
	}
}
