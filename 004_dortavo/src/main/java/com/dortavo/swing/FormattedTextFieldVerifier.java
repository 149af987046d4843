/*
 * Keeps focus in a formatted text field while the field's formatter cannot parse its text, beeping
 * on each refused move.
 */
package com.dortavo.swing;

import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * 格式化输入框的校验：文字不能按格式解析时不让出焦点
 */
public class FormattedTextFieldVerifier extends InputVerifier {
	public boolean verify(JComponent input) {
		// Other components, and formatted fields without a formatter, always pass.
		if (input instanceof JFormattedTextField) {
			JFormattedTextField ftf = (JFormattedTextField) input;
			JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
			if (formatter != null) {
				try {
					// The parsed value is discarded; only success matters.
					formatter.stringToValue(ftf.getText());
				} catch (ParseException e) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean shouldYieldFocus(JComponent input) {
		boolean ok = verify(input);
		if (!ok)
			Toolkit.getDefaultToolkit().beep();
		return ok;
	}
}
