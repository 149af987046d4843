/*
 * Builds a RowTable over a single name column and checks its change tracking. Adding a row marks
 * the table changed. cancelChange after an edit and then a delete brings the row back with its
 * first value.
 */
package com.dortavo.swing.table;

import static org.junit.Assert.*;

import com.dortavo.util.Row;

import java.util.Vector;


import org.junit.Test;

/** RowTable's change tracking: what counts as a change, and what cancelChange restores. */
public class RowTableTest {
	/**
	 * setTabData gives the rows the table starts from, the state cancelChange returns to.
	 */
	private static RowTable table(Vector rows) {
		RowTable t = new RowTable(new TableStruct(new String[] { "name" }, null, null,
				new boolean[] { true }, null, null, null));
		t.setTabData(rows);
		return t;
	}

	@Test
	public void insertedRowIsAChange() {
		RowTable t = table(new Vector());
		t.addElement(new Row(1));
		assertTrue(t.isTableChanged());
	}

	@Test
	public void cancelChangeRestoresARowEditedThenDeleted() throws Exception {
		Row row = new Row(1);
		row.initColumnObject(0, "a");
		Vector rows = new Vector();
		rows.addElement(row);
		RowTable t = table(rows);
		t.setValueAt("b", 0, 0);
		// The edited row is deleted right after the edit, so cancelChange has to undo both steps
		// to show "a" again.
		t.removeElementAt(0);
		t.cancelChange();
		assertEquals(1, t.getRowCount());
		assertEquals("a", t.getValueAt(0, 0));
	}
}
