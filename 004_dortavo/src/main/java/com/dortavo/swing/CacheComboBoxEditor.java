/*
 * Combo box editor backed by a CacheTextField that receives the combo's strings as its cache data.
 */
package com.dortavo.swing;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class CacheComboBoxEditor extends BasicComboBoxEditor {

	public CacheComboBoxEditor() {
		super();
		editor = new CacheTextField() {
			@Override
			public void setText(String s) {
				// Skipping identical text avoids a needless remove-and-insert on the document and
				// keeps the caret where it is.
				if (getText().equals(s))
					return;
				super.setText(s);
			}
		};
		editor.setBorder(null);
	}

	public void initEditor(JComboBox cb) {
		int count = cb.getItemCount();
		String strs[] = new String[count];
		for (int i = 0; i < count; i++) {
			Object obj = cb.getItemAt(i);
			strs[i] = obj == null ? "" : obj.toString();
		}
		initEditor(strs);
	}

	public void initEditor(String[] strs) {
		((CacheTextField) editor).setCacheData(strs);
	}
}
