/*
 * Gives a text field autocompletion from a cached string array. When a letter, digit or non-ASCII
 * key is typed with the selection ending at the end of the text, it keeps the text before the
 * selection, adds the key, and looks for the first cached entry starting with that prefix. A
 * matching entry is shown with its completed tail selected, so the next keystroke replaces that
 * tail.
 */
package com.dortavo.swing;

import com.dortavo.pub.MyTextField;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JComboBox;

/**
 * 可以对输入的字段进行缓存提示的文本框，提示数据通过setCacheData()设置
 */
@SuppressWarnings("serial")
public class CacheTextField extends MyTextField {
	String[] elements = null;

	public CacheTextField() {
		this(false, null);
	}

	public CacheTextField(JComboBox cb) {
		super(false, 256, 12);
		int count = cb.getItemCount();
		elements = new String[count];
		for (int i = 0; i < count; i++) {
			Object obj = cb.getItemAt(i);
			elements[i] = obj == null ? "" : obj.toString();
		}
		initListener();
	}

	public CacheTextField(String[] strs) {
		this(false, strs);
	}

	public CacheTextField(Collection coll) {
		super(false, 256, 12);
		Object obj[] = coll.toArray(new String[0]);
		if (obj instanceof String[]) {
			elements = (String[]) obj;
		}
		initListener();
	}

	public CacheTextField(boolean isUpper, String[] strs) {
		super(isUpper, 256, 12);
		elements = strs;
		initListener();
	}

	public void setCacheData(String[] obj) {
		elements = obj;
	}

	void initListener() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent ke) {
				char ch = ke.getKeyChar();
				// 光标后还有文字时按普通输入处理, 只在文本末尾补全
				if (((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z')
						|| (ch >= 'a' && ch <= 'z') || ch > '~')
						&& getSelectionEnd() == getText().length()) {
					ke.consume();
					if (isUpper && ch >= 'a' && ch <= 'z')
						ch -= 32;

					// The selected suggestion is dropped. For example, with the cache {"apple"},
					// "ap" typed and "ple" selected, typing 'r' gives "apr", which has no match.
					int end = getSelectionStart();
					String text = null;
					String t = getText();
					if (end >= 0) {
						text = t.substring(0, end);
					} else {
						text = t;
					}

					// Delete is above '~', so it reaches this branch. It removes the suggestion
					// without a new lookup.
					if (ch==127) { // 127 is the delete character
						setText(text, false);
					} else {
						String newText = text + ch;
						setText(newText, true);
					}
				} else if (ch == '\n') {
					// Enter sets the whole shown text again, completion included, without a
					// lookup.
					setText(getText(), false);
				}
			}
		});
		setSelectedTextColor(Color.BLUE);
		setSelectionColor(Color.PINK);
	}

	/**
	 * Returns the first entry in array order that starts with str. Returns null when there is no
	 * cache or no entry matches.
	 */
	String getElement(String str) {
		if (elements == null)
			return null;
		String ret = null;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] == null)
				continue;
			if (elements[i].startsWith(str)) {
				ret = elements[i].toString();
				break;
			}
		}
		return ret;
	}

	public void setText(String t, boolean isAlt) {
		if (t == null || "".equals(t)) {
			super.setText("");
		} else {
			String strT = getElement(t);
			if (strT != null && isAlt) {
				super.setText(strT);
				// Selects from the typed length onward, so only the completed tail is selected.
				setSelectionStart(t.length());
			} else {
				super.setText(t);
			}
		}
	}

	@Override
	public void setText(String t) {
		setText(t, false);
	}
}
