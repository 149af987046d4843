package com.dortavo.pub;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** A table that already holds rows gets new column names, and sorts a numeric column. */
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
}
