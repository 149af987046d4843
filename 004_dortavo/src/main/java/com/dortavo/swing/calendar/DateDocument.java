/*
 * Accepts only insertions that keep the whole text a prefix of the date pattern: a letter in the
 * pattern takes a digit, and any other character must match exactly. insertString checks the text
 * as it would be. If that fails at the end of the text on a separator position, it retries with
 * the separators added. Failures are reported to InputInvalidListeners instead of inserted.
 */
package com.dortavo.swing.calendar;

import com.dortavo.swing.InputInvalidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * 按日期格式输入的文档：格式中的字母位置只能输入数字，其它位置为固定的分隔符
 * (在分隔符位置输入数字时自动补上分隔符)；不合法的输入被拒绝并通知监听者
 */
public class DateDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	private String pattern;
	private List listeners = new ArrayList();

	public DateDocument(JTextComponent text, SimpleDateFormat format) {
		// Only the pattern string is kept. For yyyy-MM-dd that is ten positions.
		this.pattern = format.toPattern();
	}

	public void addInputInvalidListener(InputInvalidListener l) {
		listeners.add(l);
	}

	public void clearInputInvalidListener() {
		listeners.clear();
	}

	private void fireInvalid(int offs, String str, String msg) {
		for (Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext();)
			((InputInvalidListener) iter.next()).invalid(offs, str, msg);
	}

	/**
	 * 返回不合法的原因，合法时返回null
	 */
	private String check(String text) {
		// Shorter text is allowed (partial input), longer is not. Example with yyyy-MM-dd:
		// "2024-0" passes, while "20a" fails because the third character should be a digit.
		if (text.length() > pattern.length())
			return "长度不能超过" + pattern.length() + "(格式" + pattern + ")";
		for (int i = 0; i < text.length(); i++) {
			char p = pattern.charAt(i);
			char c = text.charAt(i);
			if (Character.isLetter(p)) {
				if (!Character.isDigit(c))
					return "第" + (i + 1) + "位应为数字(格式" + pattern + ")";
			} else if (c != p) {
				return "第" + (i + 1) + "位应为'" + p + "'(格式" + pattern + ")";
			}
		}
		return null;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0)
			return;
		String old = getText(0, getLength());
		// The check runs on the full text as it would be after insertion, not on the inserted
		// piece alone.
		String text = old.substring(0, offs) + str + old.substring(offs);
		String msg = check(text);
		if (msg == null) {
			super.insertString(offs, str, a);
			return;
		}
		// 在末尾分隔符位置输入数字：自动补分隔符
		if (offs == old.length() && offs < pattern.length() && !Character.isLetter(pattern.charAt(offs))) {
			// Collects every separator from offs up to the next letter. Example with yyyy-MM-dd:
			// the text is "2024" and "0" is typed. "20240" fails, so sep is "-" and "2024-0"
			// passes, and "-0" is inserted.
			String sep = "";
			int i = offs;
			while (i < pattern.length() && !Character.isLetter(pattern.charAt(i)))
				sep += pattern.charAt(i++);
			if (check(old + sep + str) == null) {
				super.insertString(offs, sep + str, a);
				return;
			}
		}
		// Reports the message from the first check, not from the retry with separators.
		fireInvalid(offs, str, msg);
	}
}
