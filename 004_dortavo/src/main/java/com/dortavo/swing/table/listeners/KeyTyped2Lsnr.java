/*
 * Typing a printable character in a JTable opens an editor on the selected cell. The listener then
 * finds the text field behind that editor and enforces a per-column length limit from getMaxSize.
 * When a keystroke fills the field to the limit, the text is set directly and a synthetic Tab
 * press and release is sent so focus moves to the next cell. Input that stays under the limit is
 * passed to the editor unchanged.
 */
package com.dortavo.swing.table.listeners;

import com.dortavo.swing.table.editors.IEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * 简单实现KeyTyped事件
 *
 */
public class KeyTyped2Lsnr extends KeyAdapter {

	/**
	 * This is the default limit for every column and can be overridden per column. A value of zero
	 * or less skips all length handling below.
	 */
	public int getMaxSize(int col){
		return 9999;
	}
	public void keyTyped(KeyEvent e) {
		JTable jtab = (JTable) e.getSource();
		char ch = e.getKeyChar();
		if (jtab.getRowCount() > 0) {
			// Only characters with code 32 or higher open an editor on the selected cell.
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
			// Enter while editing is left to the other key listeners.
			if (ch == '\n') {
				return;
			}
			int r = jtab.getEditingRow();
			int c = jtab.getEditingColumn();
			if (r == -1 || c == -1) {
				return;
			}
			// The text field may be the editor component itself or sit inside an IEditor
			// component. It can also be reached through an IEditor cell editor. In any other case
			// jtxt stays null and the key is not touched.
			Component editorComponent = jtab.getEditorComponent();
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
					// With a limit of 1, each keystroke replaces the whole value and then moves
					// on. Example: a cell holding A, typed B, ends up holding B and focus goes to
					// the next column.
					if (this.getMaxSize(c) == 1) {
						jtxt.setText(str);
						e.consume();
						// There is no jump from the last column, and none when the table hands
						// focus to the editor on keystroke.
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
						// This branch runs when the character would bring the text to exactly the
						// limit, for example limit 4 with abc in the field.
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
							// With no selection, the character is inserted at the caret and the
							// cell is left. Example: with limit 4 and abc with the caret after b,
							// typing d gives abdc.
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
					}
				}
			}
		}
	}
}
