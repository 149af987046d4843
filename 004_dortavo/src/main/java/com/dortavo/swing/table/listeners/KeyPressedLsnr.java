/*
 * Handles keyboard navigation when a key is pressed in an editable JTable: Enter, Tab, Shift+Tab,
 * the arrow keys, Home and End. A key is acted on only after any cell edit stops. A key that
 * leaves the row first has the row checked against the TableStruct's nullable and check-cell
 * settings. Column moves skip cells whose flag in the struct's editable flags is false. Enter,
 * Right or Down at the bottom of the table can append a row. isJumpField, dispMsg, addDefaultRow
 * and enterKeyPressed are no-op hooks that a subclass can override. Because addDefaultRow returns
 * false here, no row is added by default.
 */
package com.dortavo.swing.table.listeners;

import com.dortavo.swing.table.JTableUtil;
import com.dortavo.swing.table.TableStruct;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

public class KeyPressedLsnr extends KeyAdapter {
	private TableStruct struct;

	public KeyPressedLsnr(TableStruct struct) {
		this.struct = struct;
	}
	
	public boolean isJumpField(int col){
		return false;
	}

	public void dispMsg(String msg) {
	}

	public boolean addDefaultRow(JTable jtab) {
		return false;
	}

	/**
	 * 回车键事件
	 */
	public boolean enterKeyPressed(JTable jtab, int row, int column) {
		return true;
	}

	/**
	 * Scans right from col+1 and returns the first column flagged editable, or -1 if the flags are
	 * null or none are left. Passing -1 finds the first editable column. Example: with flags
	 * {false,true,true}, col -1 gives 1 and col 2 gives -1.
	 */
	private int getNextEditableColumn(int col) {
		int nextCol = col + 1;
		if(struct.getIsEditables()!=null){
			while ((nextCol < struct.getIsEditables().length)
					&& (struct.getIsEditables()[nextCol] == false)) {
				nextCol++;
			}
		}
		if (struct.getIsEditables() == null || nextCol >= struct.getIsEditables().length) {
			nextCol = -1;
		}
		return nextCol;
	}

	/**
	 * JTableUtil.checkRow returns the first column that fails the checks, or a negative value if
	 * the row passes. A failing cell is selected and opened for editing so the user lands on it.
	 */
	private boolean checkRow(JTable jtab, int r) {
		int errcol = JTableUtil.checkRow(jtab, r, struct.getNullables(), struct.getCheckCells());
		if (errcol >= 0) {
			JTableUtil.locate(jtab, r, errcol);
			jtab.editCellAt(r, errcol);
			return false;
		} else {
			return true;
		}
	}

	private void addRow(JTable jtab) {
		if (addDefaultRow(jtab)) {

			// Toggling visibility makes the table lay out and repaint with the row that was just
			// added.
			jtab.setVisible(false);
			jtab.setVisible(true);
		}
	}

	public void keyPressed(KeyEvent e) {
		JTable jtab = (JTable) e.getSource();
		int key = e.getKeyCode();
		if ((e.getModifiers() == 0)
				&& (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_TAB
						|| key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN
						|| key == KeyEvent.VK_HOME || key == KeyEvent.VK_END
						|| key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
				|| ((e.getModifiers() & KeyEvent.SHIFT_DOWN_MASK) != 0)
				&& key == KeyEvent.VK_TAB) {
			if (jtab.getRowCount() == 0) {
				return;
			}
			int c = jtab.getSelectedColumn();
			if (c == -1) {
				return;
			}
			int r = jtab.getSelectedRow();
			if (r == -1) {
				return;
			}
			// If the current edit cannot be stopped, the key is consumed so the table does not
			// move away from that cell.
			if (!JTableUtil.stopEditing(jtab)) { // 无法停止编辑时不处理按键
				e.consume();
				return;
			} else if ((key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP || (c + 1 == jtab
					.getColumnCount())
					&& (key == KeyEvent.VK_ENTER
							|| key == KeyEvent.VK_RIGHT || (e.getModifiers() == 0) && key == KeyEvent.VK_TAB))
					&& !checkRow(jtab, r)) {
				// Up or Down, or Enter, Right or Tab in the last column, leaves the row, so the
				// row must pass checkRow first. On failure checkRow has already moved to the bad
				// cell.
				e.consume();
				return;
			} else if (key == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
				// A false return ends handling without consuming the key, so the table's own Enter
				// action still runs.
				if(!enterKeyPressed(jtab, r, c)){
					return;
				}
			} 
			// This branch runs for Down on the last row, or Enter or Right on the bottom-right
			// cell. row-1 is the last row whether or not addDefaultRow added one.
			if (r + 1 == jtab.getRowCount()
					&& (key == KeyEvent.VK_DOWN || (c + 1 == jtab.getColumnCount()) && (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_RIGHT))) { // 新增加一行
				e.consume();// 消耗KeyPress事件本身
				addRow(jtab);
				jtab.requestFocus();
				int row = jtab.getRowCount();
				int col = getNextEditableColumn(-1);
				if (col != -1) { // 如果有可编辑列，则转向新增加的行
					JTableUtil.locate(jtab,row-1,col);
				}
			} else if (c + 1 == jtab.getColumnCount() && e.getModifiers() == 0
					&& key == KeyEvent.VK_TAB) { // 在行尾时按下Tab键
				// Tab on the last column wraps to the first editable column of the same row.
				jtab.setRowSelectionInterval(r,r);
				int col = getNextEditableColumn(-1);
				if(col!=-1){
					jtab.setColumnSelectionInterval(col,col);
				}
				JTableUtil.scrollToVisible(jtab, r, col);
				e.consume();
			} else if ((e.getModifiers() == 0) && key == KeyEvent.VK_UP) { // 向上移动一行，由表格默认处理
			} else if ((e.getModifiers() == 0) && key == KeyEvent.VK_DOWN) { // 向下移动一行，由表格默认处理
			} else if (e.getModifiers() == 0 && key == KeyEvent.VK_LEFT) { // 向左移动
				// Left is resent as a Shift+Tab press and release. The table then runs its
				// backward-cell action. The original event is consumed so it is not also handled
				// as Left.
				e.consume();
				KeyEvent relay = new KeyEvent(jtab, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK,
						KeyEvent.VK_TAB, '\t');
				jtab.dispatchEvent(relay);
				relay = new KeyEvent(jtab, KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK,
						KeyEvent.VK_TAB, '\t');
				jtab.dispatchEvent(relay);
			} else if (e.getModifiers() == 0 && key == KeyEvent.VK_HOME) { // 移到第一列
				// Home moves to the first editable column of the current row.
				JTableUtil.scrollToVisible(jtab, r, 0);
				jtab.setRowSelectionInterval(r,r);
				int col = getNextEditableColumn(-1);
				if(col!=-1){
					jtab.setColumnSelectionInterval(col,col);
				}
			} else if (e.getModifiers() == 0 && key == KeyEvent.VK_END) { // 移到末列
				// End selects the last column even when it is not editable.
				c = jtab.getColumnCount() - 1;
				JTableUtil.scrollToVisible(jtab, r, c);
				jtab.setRowSelectionInterval(r,r);
				jtab.setColumnSelectionInterval(c,c);
			} else {
				// The remaining cases, such as Enter or Right before the last column, move to the
				// next editable column. If none is left, they move to the last column.
				e.consume();
				int col = getNextEditableColumn(c);
				if(col!=-1){
					JTableUtil.locate(jtab, r, col);
				}else{
					JTableUtil.locate(jtab, r, jtab.getColumnCount()-1);
				}
				
			} 
		}
	}
}
