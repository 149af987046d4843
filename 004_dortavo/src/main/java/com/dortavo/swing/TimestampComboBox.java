/*
 * A date combo box whose constructor adds the timestamp style after the base setup.
 */
package com.dortavo.swing;

public class TimestampComboBox extends DateComboBox {
	public TimestampComboBox() {
		super();
		initTimestampStyle();
	}
}
