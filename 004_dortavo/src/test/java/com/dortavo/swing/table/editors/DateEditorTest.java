/*
 * DateEditor and TimestampEditor must clear their value when asked to edit a null cell right after
 * a dated one, because the same editor instance serves both cells. Posting Enter on text like
 * 2020-13 must leave the table still editing.
 */
package com.dortavo.swing.table.editors;

import static org.junit.Assert.*;

import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.JTable;

import org.junit.Test;

/** The date editors start an empty cell empty, not with the previous cell's value, and Enter on text that is no date keeps editing. */
public class DateEditorTest {
	@Test
	public void emptyCellAfterADatedCellStaysEmpty() {
		JTable table = new JTable(2, 1);
		DateEditor editor = new DateEditor();
		// Row 0 loads a date into the editor; row 1 then passes null, which must not leave
		// 2020-05-01 as the value.
		editor.getTableCellEditorComponent(table, Date.valueOf("2020-05-01"), false, 0, 0);
		editor.getTableCellEditorComponent(table, null, false, 1, 0);
		assertNull(editor.getCellEditorValue());
	}

	@Test
	public void emptyCellAfterATimestampedCellStaysEmpty() {
		JTable table = new JTable(2, 1);
		TimestampEditor editor = new TimestampEditor();
		editor.getTableCellEditorComponent(table, Timestamp.valueOf("2020-05-01 08:30:00"), false, 0, 0);
		editor.getTableCellEditorComponent(table, null, false, 1, 0);
		assertNull(editor.getCellEditorValue());
	}

	@Test
	public void enterOnUnparseableTextKeepsEditing() {
		JTable table = new JTable(1, 1);
		DateEditor editor = new DateEditor();
		table.getColumnModel().getColumn(0).setCellEditor(editor);
		table.editCellAt(0, 0);
		// 2020-13 has month 13 and no day, so it cannot parse; postActionEvent fires the action
		// that Enter in the field would.
		editor.dateComboBox.getEditor().setText("2020-13");
		editor.dateComboBox.getEditor().postActionEvent();
		assertTrue(table.isEditing());
	}
}
