/*
 * Takes a number as plain text and validates it in order: required, length, parseable as a double,
 * then the field's min and max.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;

import javax.swing.JTextField;

public class NumberFieldPanel extends FieldPanel {

	private final JTextField ed;

	public NumberFieldPanel(Field field) {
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
		if (!field.isIsNull() && ed.getText().isEmpty()) {
			if (showError) {
				showError("必须填写。");
			}
			return false;
		}
		// A len of zero or less turns the length limit off.
		if (field.getLen() > 0 && ed.getText().length() > field.getLen()) {
			if (showError) {
				showError("太长。");
			}
			return false;
		}
		// Empty text that passed the required check skips the range checks.
		if (!ed.getText().isEmpty()) {
			try {
				// With min "0" and max "100", the text "150" parses to 150.0 and fails the
				// maximum. A min or max text that is not a number also ends in the catch and shows
				// the same message as bad input.
				double d = Double.parseDouble(ed.getText());
				if (field.getMin() != null
						&& Double.parseDouble(field.getMin()) > d) {
					if (showError) {
						showError("值太小。");
					}
					return false;
				}
				if (field.getMax() != null
						&& Double.parseDouble(field.getMax()) < d) {
					if (showError) {
						showError("值太大。");
					}
					return false;
				}
			} catch (NumberFormatException nfe) {
				if (showError) {
					showError("请输入数字。");
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public JTextField getInputComponent() {
		return ed;
	}

}
