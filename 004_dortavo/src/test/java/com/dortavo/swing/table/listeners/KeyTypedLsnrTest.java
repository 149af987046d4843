/*
 * Feeds one typed 'X' to KeyTyped2Lsnr and to KeyTypedLsnr while the single cell 'abc' is being
 * edited with the caret after 'a'. Each listener's column limit is 4. 'abc' plus one character is
 * exactly four, so the listener itself inserts the character, and it must land at the caret,
 * giving 'aXbc'.
 */
package com.dortavo.swing.table.listeners;

import static org.junit.Assert.*;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The last character that fits the column's size goes in at the caret, not at the end. */
public class KeyTypedLsnrTest {
	private static String typeAtCaret(KeyAdapter lsnr) {
		JTable table = new JTable(new Object[][] { { "abc" } }, new Object[] { "c" });
		// The cell is selected and put into editing first, so getEditorComponent returns the text
		// field the listener writes to.
		table.setRowSelectionInterval(0, 0);
		table.setColumnSelectionInterval(0, 0);
		table.editCellAt(0, 0);
		JTextComponent txt = (JTextComponent) table.getEditorComponent();
		txt.setCaretPosition(1);
		lsnr.keyTyped(new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, 'X'));
		return txt.getText();
	}

	@Test
	public void lastCharacterGoesInAtTheCaret() {
		assertEquals("aXbc", typeAtCaret(new KeyTyped2Lsnr() {
			public int getMaxSize(int col) {
				return 4;
			}
		}));
		assertEquals("aXbc", typeAtCaret(new KeyTypedLsnr() {
			public int getMaxSize(int col) {
				return 4;
			}
		}));
	}
}
