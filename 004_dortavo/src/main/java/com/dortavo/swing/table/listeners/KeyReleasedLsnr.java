/*
 * Handles two cases when a key is released in a JTable. After a navigation key, it calls dispHint
 * with the selected column. On Escape, it cancels any active cell edit. dispHint does nothing here
 * and can be overridden to show per-column hints.
 */
package com.dortavo.swing.table.listeners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class KeyReleasedLsnr extends KeyAdapter {

	public void dispHint(int column){
	}

	public void keyReleased(KeyEvent e) {
		int key = e.getKeyCode();
		JTable jtab = (JTable)e.getSource();
		int r = -1;int c = -1;
		if (e.getModifiers() == 0
				&& (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_RIGHT
						|| key == KeyEvent.VK_TAB || key == KeyEvent.VK_LEFT
						|| key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN
						|| key == KeyEvent.VK_HOME || key == KeyEvent.VK_END)) {
			// In an empty table there is no cell to hint, so the release is consumed and ignored.
			if(jtab.getRowCount()==0){
				e.consume();
				return;
			}
			r = jtab.getSelectedRow();
			c = jtab.getSelectedColumn();
			if (r != -1&&c!=-1) {
				dispHint(c);
			}
		}else if(e.getModifiers() == 0&&key == KeyEvent.VK_ESCAPE){
			if(jtab.getRowCount() >0&&jtab.isEditing()){ // 有某单元格正在编辑时
				int col = jtab.getEditingColumn();
				int row = jtab.getEditingRow();
				TableCellEditor ce = jtab.getCellEditor(row, col);
				// Cancelling drops the typed text, and the cell keeps the value it held before
				// editing.
				ce.cancelCellEditing();
				
			}
		}
	}
}
