/*
 * Edits short text in a single-line field, checking required input and the field's length limit;
 * for example, len 10 rejects an 11-character entry.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;

import javax.swing.JTextField;

public class TextFieldPanel extends FieldPanel {

	private JTextField ed;

	public TextFieldPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		ed = new JTextField();
	}

	@Override
	public String getValue() {
		Asserts.warnIfNotEDT();

		return ed.getText();
	}

	@Override
	public String getDiaplayedValue() {
		Asserts.warnIfNotEDT();

		return getValue();
	}

	@Override
	public void setValue(String value) {
		Asserts.warnIfNotEDT();

		ed.setText(value);
	}

	@Override
	public void setEditable(boolean editable) {
		Asserts.warnIfNotEDT();

		ed.setEditable(editable);
	}

	@Override
	public boolean validateInput(boolean showError) {
		Asserts.warnIfNotEDT();

		clearError();
		// Required means isIsNull is false, and empty text then fails before the length check.
		if (!field.isIsNull() && ed.getText().isEmpty()) {
			if (showError) {
				showError("必须填写。");
			}
			return false;
		}
		// A len of zero or less turns the length check off.
		if (field.getLen() > 0 && ed.getText().length() > field.getLen()) {
			if (showError) {
				showError("太长。");
			}
			return false;
		}
		return true;
	}

	@Override
	public final JTextField getInputComponent() {
		return ed;
	}

}
