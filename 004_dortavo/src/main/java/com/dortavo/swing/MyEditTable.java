/*
 * Editable table that moves the editor across cells from the keyboard. A key listener commits any
 * running edit when Enter, Tab, arrows, Home or End are pressed without modifiers. Enter and Right
 * then check the cell through the table's cellChecker and start editing the next cell, wrapping to
 * the next row and appending a blank row past the last one when enterInsertRowCheck allows.
 * setMyCellEditor and setMyUpperCellEditor give every column an editor that selects all text on
 * entry.
 */
package com.dortavo.swing;

import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class MyEditTable extends TTable {
	public MyEditTable() {
		initListener();
		this.setCellSelectionEnabled(true);
		this.setSortEnabled(false);
	}

	private void initListener() {
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				table_keyPressed(e);
			}
		});
	}

	protected void table_keyPressed(KeyEvent e) {
		com.dortavo.pub.TTable table = (com.dortavo.pub.TTable) e.getSource();
		int key = e.getKeyCode();
		if (e.getModifiers() == 0
				&& (key == KeyEvent.VK_ENTER 
				|| key == KeyEvent.VK_RIGHT
				|| key == KeyEvent.VK_TAB
				|| key == KeyEvent.VK_LEFT
				|| key == KeyEvent.VK_DOWN
				|| key == KeyEvent.VK_UP
				|| key == KeyEvent.VK_HOME
				|| key == KeyEvent.VK_END
				 ) 
				 ) {
			// With no rows there is nothing to move to, so the key is swallowed.
			if(table.getRowCount()==0){
				e.consume();
				return;
			}
			if(table.isEditing()){
				int editingColumn = table.getEditingColumn();
				int editingRow = table.getEditingRow();
				// If the edit cannot be committed the key is consumed and the editor stays open;
				// the other keys, once the edit is committed, fall through to the table's normal
				// handling.
				if (!table.getCellEditor(editingRow, editingColumn).stopCellEditing()) {
					e.consume();
					return;
				}
			}
			int c = table.getSelectedColumn();
			if (c == -1)
				return;
			int r = table.getSelectedRow();
			if (r == -1)
				return;
			
			if(key == KeyEvent.VK_ENTER || key == KeyEvent.VK_RIGHT) {
				
				// Consuming keeps the table's own Enter or Right binding from moving the selection
				// a second time.
				e.consume();// 此一句重要
				
				
				Object obj = table.getValueAt(r, c);
				if(table.cellChecker!=null){//检查当前单元格的内容内不是合法
					// A negative result keeps the selection on the current cell.
					int ret = table.cellChecker.isCellValid(this,r,c,obj);
					if(ret<0)
						return;
				}
				
				int row = -1;
				int col = -1;
				// Example with 3 columns and 2 rows: from (0,2) Enter moves to (1,0); from (1,2) a
				// blank row is added and it moves to (2,0); from (1,0) it moves to (1,1).
				if (c == table.getColumnCount() - 1) {
					if (r == table.getRowCount() - 1) {
						/**
						 * enterInsertRowCheck()决定在行末是否添加新行；不添加则停留在本行
						 */
						boolean isAdd = this.enterInsertRowCheck();
						if(isAdd){	
							table.addBlankRow();
							table.refresh();
						}	
						else{
							return;
						}
					}
					if (r == table.getRowCount() - 1) {
						row = r;
					}
					else{
						row = r + 1;
					}
					col = 0;
				} else {
					row = r;
					col = c + 1;
				}

				table.requestFocus();
				TTable.scrollToVisible(table, row, col);
				table.setRowSelectionInterval(row, row);
				table.setColumnSelectionInterval(col, col);
				table.editCellAt(row, col);
			} 
		}
	}
	
	/**
	 * 子类可覆盖此函数，控制在行末回车时是否添加新行
	 */
	protected boolean enterInsertRowCheck() {
		return true;
	}
	

	public void setMyCellEditor() {
		int num = this.getColumnCount();
		for (int i = 0; i < num; i++) {
			this.getColumnModel().getColumn(i).setCellEditor(
					new SelectAllCellEditor());
		}
	}
	public void setMyUpperCellEditor() {
		int num = this.getColumnCount();
		for (int i = 0; i < num; i++) {
			this.getColumnModel().getColumn(i).setCellEditor(
					new SelectAllCellEditor(true));
		}
	}

	class SelectAllCellEditor extends DefaultCellEditor {
		//@param useUpper 编辑单元格内的文本时是否以大写显示
		public SelectAllCellEditor(boolean useUpper) {
			super(new MyTextField(useUpper, 1000, 12));
		}
		public SelectAllCellEditor(){
			this (false);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int rowIndex, int vColIndex) {
			JTextField editor = (JTextField) super
					.getTableCellEditorComponent(table, value, isSelected,
							rowIndex, vColIndex);
			editor.selectAll();
			editor.setBackground(Color.white);
			editor.setForeground(Color.black);
			editor.setCaretColor(Color.red);
			return editor;
		}
	}

}
