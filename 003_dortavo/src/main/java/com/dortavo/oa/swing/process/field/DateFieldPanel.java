/*
 * Edits a date field through a DateComboBox that starts non-editable, and checks the chosen time
 * against the field's rules. validateInput clears any old error, then enforces required input.
 * When min or max is "current", it also keeps the time within a window around today.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.swing.DateComboBox;

import java.sql.Timestamp;
import java.util.Calendar;

public class DateFieldPanel extends FieldPanel {

	private final DateComboBox ed;

	public DateFieldPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		ed = new DateComboBox();
		ed.setEditable(false);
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
				showError("必须选择。");
			}
			return false;
		}
		// A "current" minimum rejects times before 23:59:59 of the previous day, so a time earlier
		// than the previous day's last second fails.
		if ("current".equals(field.getMin())) {
			Timestamp timestamp = ed.getTimestamp();
			// With a "current" bound, a missing timestamp fails even when the field may be empty.
			if (timestamp == null) {
				if (showError) {
					showError("时间未选择。");
				}
				return false;
			}
			Calendar c = Calendar.getInstance();
			// Subtracting one from the day of year relies on Calendar's default lenient mode to
			// step back into the previous year on the first day of a year.
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			if (timestamp.before(c.getTime())) {
				if (showError) {
					showError("时间太早。");
				}
				return false;
			}
		}
		if ("current".equals(field.getMax())) {
			Timestamp timestamp = ed.getTimestamp();
			if (timestamp == null) {
				if (showError) {
					showError("时间未选择。");
				}
				return false;
			}
			Calendar c = Calendar.getInstance();
			// A "current" maximum allows times up to 23:59:59 of today.
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			if (timestamp.after(c.getTime())) {
				if (showError) {
					showError("时间太晚。");
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public DateComboBox getInputComponent() {
		return ed;
	}

}
