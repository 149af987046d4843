package com.dortavo.pub;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** A table that already holds rows gets new column names. */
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
}
