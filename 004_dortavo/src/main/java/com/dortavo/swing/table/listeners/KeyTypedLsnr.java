/*
 * Handles typing in a JTable's cells. A printable character opens an editor on the selected cell,
 * and the listener finds the text field behind it. Input that would fill the column's limit from
 * getMaxSize is applied directly, followed by a synthetic Tab to move on. Otherwise the first
 * character typed into an editor replaces the old value. The listener counts a keystroke as the
 * first when the editor seen now differs from the one saved at the last key release. For that test
 * to work, keyPressed, keyTyped and keyReleased must all reach this same listener.
 */
package com.dortavo.swing.table.listeners;

import com.dortavo.swing.table.editors.IEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

public class KeyTypedLsnr extends KeyAdapter {
	/**
	 * Editor component saved at the last key release, or null before any release. Comparing it
	 * with editorComponent tells whether this keystroke is the first in the current editor.
	 */
	private Component preEditorComponent = null;
	/**
	 * Editor component of the current keystroke. It is set on press and refreshed on typed.
	 */
	private Component editorComponent = null;
	public int getMaxSize(int col){
		return 9999;
	}

	public void keyPressed(KeyEvent e) {
		JTable jtab = (JTable) e.getSource();
		// This is null when no cell is being edited.
		editorComponent = jtab.getEditorComponent();
	}

	public void keyTyped(KeyEvent e) {
		JTable jtab = (JTable) e.getSource();
		char ch = e.getKeyChar();
		if (jtab.getRowCount() > 0) {
			if ((ch >= 32) && (ch != '\n')&&(ch!='\b')) { // 可见字符时，则转向编辑状态
				if (!jtab.isEditing()) {
					int c = jtab.getSelectedColumn();
					if (c == -1) {
						return;
					}
					int r = jtab.getSelectedRow();
					if (r == -1) {
						return;
					}
					jtab.editCellAt(r, c);
				}
			}
		}
		String str = String.valueOf(ch);
		if (jtab.getRowCount() > 0 && jtab.isEditing()) { // 有某单元格正在编辑时
			if (ch == '\n') {
				return;
			}
			int r = jtab.getEditingRow();
			int c = jtab.getEditingColumn();
			if (r == -1 || c == -1) {
				return;
			}
			// Read again because editCellAt above may have just opened an editor.
			editorComponent = jtab.getEditorComponent();
			JTextComponent jtxt = null;
			if(editorComponent!=null){
				if (editorComponent instanceof JTextComponent) {
					jtxt = (JTextComponent) editorComponent;
				} else if (editorComponent instanceof IEditor) {
					Component inner = ((IEditor) editorComponent)
							.getEditorComponent();
					if (inner instanceof JTextComponent) {
						jtxt = (JTextComponent) inner;
					}
				}else if (jtab.getCellEditor(r,c) instanceof IEditor) {
					Component inner = ((IEditor) jtab.getCellEditor(r,c))
							.getEditorComponent();
					if (inner instanceof JTextComponent) {
						jtxt = (JTextComponent) inner;
					}
				}
			}
			if (jtxt != null) {
				String v = jtxt.getText();
				if (this.getMaxSize(c) > 0) {
					// With a limit of 1, each keystroke replaces the whole value and moves to the
					// next cell.
					if (this.getMaxSize(c) == 1) {
						jtxt.setText(str);
						e.consume();
						if (c < jtab.getColumnCount() - 1&&!jtab.getSurrendersFocusOnKeystroke()) { //自动跳到下一个编辑单元格
							KeyEvent relay = new KeyEvent(jtab,
									KeyEvent.KEY_PRESSED, System
											.currentTimeMillis(), 0,
									KeyEvent.VK_TAB, '\t');
							jtab.dispatchEvent(relay);
							relay = new KeyEvent(jtab, KeyEvent.KEY_RELEASED,
									System.currentTimeMillis(), 0,
									KeyEvent.VK_TAB, '\t');
							jtab.dispatchEvent(relay);
						}
					} else if (v.length() == this.getMaxSize(c)
							- str.length()) {
						// This branch runs when one more character reaches the limit, for example
						// limit 4 with abc in the field.
						int s1 = jtxt.getSelectionStart();
						int s2 = jtxt.getSelectionEnd();
						if (s1 != s2) {
							String ss = v.substring(s2);
							if ((ss+=str).length()==this.getMaxSize(c)) {
								jtxt.setText(ss);
								e.consume();
								if (c < jtab.getColumnCount() - 1&&!jtab.getSurrendersFocusOnKeystroke()) { //自动跳到下一个编辑单元格
									KeyEvent relay = new KeyEvent(jtab,
											KeyEvent.KEY_PRESSED, System
													.currentTimeMillis(), 0,
											KeyEvent.VK_TAB, '\t');
									jtab.dispatchEvent(relay);
									relay = new KeyEvent(jtab,
											KeyEvent.KEY_RELEASED, System
													.currentTimeMillis(), 0,
											KeyEvent.VK_TAB, '\t');
									jtab.dispatchEvent(relay);
								}
							}
						} else {
							// Inserts at the caret, filling the field, then leaves the cell.
							// Example: with limit 4 and abc with the caret after b, typing d gives
							// abdc.
							jtxt.setText(v.substring(0, s1) + str + v.substring(s1));
							e.consume();
							if (c < jtab.getColumnCount() - 1&&!jtab.getSurrendersFocusOnKeystroke()) { //自动跳到下一个编辑单元格
								KeyEvent relay = new KeyEvent(jtab,
										KeyEvent.KEY_PRESSED, System
												.currentTimeMillis(), 0,
										KeyEvent.VK_TAB, '\t');
								jtab.dispatchEvent(relay);
								relay = new KeyEvent(jtab,
										KeyEvent.KEY_RELEASED, System
												.currentTimeMillis(), 0,
										KeyEvent.VK_TAB, '\t');
								jtab.dispatchEvent(relay);
							}
						}
					} else { //其它长度时，首次输入则替换原值
						// With getSurrendersFocusOnKeystroke true, every typed character replaces
						// the whole text.
						if (jtab.getSurrendersFocusOnKeystroke()) {
							jtxt.setText(str); //清除掉原来的值
							e.consume();
						} else if (preEditorComponent == null||!preEditorComponent.equals(editorComponent)) { //第一次输入内容
							// A new or different editor means this is the first character, so the
							// old value is replaced. Later characters pass to the editor and
							// append. Example: in a cell holding 123, typing 4 then 5 gives 45.
							jtxt.setText(str);
							e.consume();
						} 						
					}
				} else {// 无长度限制时，首次输入则替换原值
					// Without a length limit the same first-keystroke replacement applies.
					if (jtab.getSurrendersFocusOnKeystroke()) {
						jtxt.setText(str);
						e.consume();
					} else if (preEditorComponent == null||!preEditorComponent.equals(editorComponent)) { //第一次输入内容
						jtxt.setText(str);
						e.consume();
					} 
				}
			}
		}
	}
	public void keyReleased(KeyEvent e) {
		// Saves this keystroke's editor so the next keyTyped can tell whether typing is still in
		// the same editor.
		preEditorComponent = editorComponent;
	}

}
