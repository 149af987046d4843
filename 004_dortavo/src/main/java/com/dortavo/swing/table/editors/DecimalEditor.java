/*
 * Edits BigDecimal cells as right-aligned text, with parse doing both validation and conversion.
 * stopCellEditing refuses to end an edit whose text fails parse and turns the border red.
 * getCellEditorValue turns such text into null.
 */
package com.dortavo.swing.table.editors;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * 数值编辑器(BigDecimal)：值须在[min,max]之间，否则不能结束编辑(边框变红)。空值为null
 */
public class DecimalEditor extends DefaultCellEditor implements IEditor {
	protected BigDecimal min;
	protected BigDecimal max;

	public DecimalEditor(double min, double max) {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
		// Going through String.valueOf keeps the decimal text, so 0.1 becomes exactly 0.1 rather
		// than its binary expansion.
		this.min = new BigDecimal(String.valueOf(min));
		this.max = new BigDecimal(String.valueOf(max));
	}

	protected BigDecimal parse(String text) {
		text = text == null ? "" : text.trim();
		if (text.length() == 0)
			return null;
		// Non-numeric text throws NumberFormatException here, which is handled the same as an
		// out-of-range value. compareTo ignores scale, so 1.50 passes a max of 1.5.
		BigDecimal v = new BigDecimal(text);
		if (v.compareTo(min) < 0 || v.compareTo(max) > 0)
			throw new NumberFormatException(v + "不在" + min + "到" + max + "之间");
		return v;
	}

	public Object getCellEditorValue() {
		try {
			return parse(((JTextField) getComponent()).getText());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField ed = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Each new edit restores the black border after an earlier red one.
		ed.setBorder(new LineBorder(Color.black));
		ed.setText(value == null ? "" : value.toString());
		return ed;
	}

	public boolean stopCellEditing() {
		JTextField ed = (JTextField) getComponent();
		try {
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
