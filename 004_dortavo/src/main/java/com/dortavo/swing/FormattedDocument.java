/*
 * Plain document that checks each insertion against a length limit and the allowed characters, and
 * may convert it to upper case.
 */
package com.dortavo.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 限制输入的文档：最大长度，按掩码只接受某类字符，可转为大写
 */
public class FormattedDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	/** 任意字符 */
	public static final int MASK_ALL = 0;
	/** 数字，以及数值中的小数点、正负号、千分位逗号 */
	public static final int MASK_DIGIT = 1;

	private boolean isUpperCase;
	private int maxLength;
	private int mask;

	/**
	 * @param isUpperCase 输入的字母是否转为大写
	 * @param maxLength 最大长度，不大于0时不限制
	 * @param mask 掩码
	 */
	public FormattedDocument(boolean isUpperCase, int maxLength, int mask) {
		this.isUpperCase = isUpperCase;
		this.maxLength = maxLength;
		this.mask = mask;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		// An insert that would exceed the limit is dropped entirely: with limit 5 and 4 characters
		// present, pasting "12" adds nothing.
		if (maxLength > 0 && getLength() + str.length() > maxLength)
			return;
		if (mask == MASK_DIGIT) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// One disallowed character rejects the whole insert. The order of characters is
				// not checked, so "1-2,3" is accepted.
				if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != ',')
					return;
			}
		}
		// Upper-casing happens only after both checks pass.
		super.insertString(offs, isUpperCase ? str.toUpperCase() : str, a);
	}
}
