/*
 * Edits Integer cells as right-aligned text, using the same parse-then-stop pattern as the decimal
 * editor, so invalid text keeps the editor open with a red border. Blank text yields the default
 * value, which stays null unless the three-argument constructor set one.
 */
package com.dortavo.swing.table.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * 整数编辑器：值须在[min,max]之间，否则不能结束编辑(边框变红)。空值为null，给了默认值时为默认值
 */
public class IntegerEditor extends DefaultCellEditor implements IEditor {
	/**
	 * Without bounds, any int is accepted.
	 */
	protected int min = Integer.MIN_VALUE;
	protected int max = Integer.MAX_VALUE;
	protected Integer defaultValue = null;

	public IntegerEditor() {
		super(new JTextField());
		JTextField ed = (JTextField) getComponent();
		ed.setHorizontalAlignment(SwingConstants.RIGHT);
		ed.setBorder(BorderFactory.createLineBorder(Color.black));
	}

	public IntegerEditor(int min, int max) {
		this();
		this.min = min;
		this.max = max;
	}

	public IntegerEditor(int min, int max, int val) {
		this(min, max);
		this.defaultValue = new Integer(val);
	}

	/**
	 * 解析文本，不是整数或超出范围时抛出NumberFormatException
	 */
	protected Integer parse(String text) {
		text = text == null ? "" : text.trim();
		if (text.length() == 0)
			return defaultValue;
		// parseInt rejects decimals such as 1.5 and values outside the int range such as
		// 3000000000, and both end in the NumberFormatException path.
		int v = Integer.parseInt(text);
		if (v < min || v > max)
			throw new NumberFormatException(v + "不在" + min + "到" + max + "之间");
		return new Integer(v);
	}

	public Object getCellEditorValue() {
		try {
			return parse(((JTextField) getComponent()).getText());
		} catch (NumberFormatException e) {
			// Text that fails parse becomes null, not the default value.
			return null;
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField ed = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		ed.setBorder(new LineBorder(Color.black));
		ed.setText(value == null ? "" : value.toString());
		return ed;
	}

	public boolean stopCellEditing() {
		JTextField ed = (JTextField) getComponent();
		try {
			// This only validates; the table reads the value through getCellEditorValue after the
			// edit stops.
			parse(ed.getText());
		} catch (NumberFormatException e) {
			ed.setBorder(new LineBorder(Color.red));
			return false;
		}
		return super.stopCellEditing();
	}

	public Component getEditorComponent() {
		return getComponent();
	}
}
