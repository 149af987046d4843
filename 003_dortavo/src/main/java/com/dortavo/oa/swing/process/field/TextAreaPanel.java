/*
 * Edits long text in a wrapping text area inside a scroll pane. It validates required input and
 * the field's length limit, and greys the background while not editable.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaPanel extends FieldPanel {

	private final Color defaultTaBg;
	private static final Color EDITABLE_FALSE_BG = new Color(245, 245, 245);
	private final JScrollPane spTa;
	private final JTextArea ta;

	public TextAreaPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		ta = new JTextArea();
		ta.setLineWrap(true);
		// The background is saved before any change so setEditable(true) can restore it.
		defaultTaBg = ta.getBackground();
		spTa = new JScrollPane();
		spTa.setViewportView(ta);
		// Width 1 lets the parent layout stretch the area, and the preferred height is fixed at
		// 65.
		spTa.setPreferredSize(new Dimension(1, 65));
	}

	@Override
	public String getValue() {
		Asserts.warnIfNotEDT();

		return ta.getText();
	}

	@Override
	public String getDiaplayedValue() {
		Asserts.warnIfNotEDT();

		return getValue();
	}

	@Override
	public void setValue(String value) {
		Asserts.warnIfNotEDT();

		ta.setText(value);
	}

	@Override
	public void setEditable(boolean editable) {
		Asserts.warnIfNotEDT();

		ta.setEditable(editable);
		if (!editable) {
			ta.setBackground(EDITABLE_FALSE_BG);
		} else {
			ta.setBackground(defaultTaBg);
		}
	}

	@Override
	public boolean validateInput(boolean showError) {
		Asserts.warnIfNotEDT();

		clearError();
		if (!field.isIsNull() && ta.getText().isEmpty()) {
			if (showError) {
				showError("必须填写。");
			}
			return false;
		}
		// Length counts characters, line breaks included. A len of zero or less means no limit.
		if (field.getLen() > 0 && ta.getText().length() > field.getLen()) {
			if (showError) {
				showError("太长。");
			}
			return false;
		}
		return true;
	}

	@Override
	public JScrollPane getInputComponent() {
		return spTa;
	}

}
