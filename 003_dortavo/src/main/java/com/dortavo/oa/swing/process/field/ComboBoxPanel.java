/*
 * Shows a field's comma-separated options in a combo box, each parsed into an ItemObject that
 * holds a stored value and a label. getValue returns the selected item's value and
 * getDiaplayedValue returns its label, while setValue selects by value. The public helpers let
 * callers refill the list and listen for selection changes.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.custom.ItemObject;
import com.dortavo.oa.im.entity.Field;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboBoxPanel extends FieldPanel {

	private final JComboBox cb;

	public ComboBoxPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		cb = new JComboBox();
		String cbstr = field.getCbstr();
		if (cbstr != null) {
			String[] array = cbstr.split(",");
			for (String it : array) {
				cb.addItem(ItemObject.createFromStr(it));
			}
		}
	}

	@Override
	public String getValue() {
		Asserts.warnIfNotEDT();

		// The cast holds because the constructor and addItem add only ItemObject items.
		return ((ItemObject<String>) cb.getSelectedItem()).getObj();
	}

	@Override
	public String getDiaplayedValue() {
		Asserts.warnIfNotEDT();

		return ((ItemObject<String>) cb.getSelectedItem()).getLab();
	}

	@Override
	public void setValue(String value) {
		Asserts.warnIfNotEDT();

		// Selects the first item whose value equals the argument. With no match, including null,
		// the current selection stays.
		for (int i = 0; i < cb.getItemCount(); i++) {
			ItemObject<String> itObj = ((ItemObject<String>) cb.getItemAt(i));
			if (itObj.getObj().equals(value)) {
				cb.setSelectedItem(itObj);
				return;
			}
		}
	}

	@Override
	public void setEditable(boolean editable) {
		Asserts.warnIfNotEDT();

		cb.setEnabled(editable);
	}

	@Override
	public boolean validateInput(boolean showError) {
		return true;
	}

	@Override
	public JComboBox getInputComponent() {
		return cb;
	}

	public JComboBox getCb() {
		Asserts.warnIfNotEDT();
		return cb;
	}

	public void removeAllItems() {
		Asserts.warnIfNotEDT();
		cb.removeAllItems();
	}

	public void addItem(ItemObject<String> item) {
		Asserts.warnIfNotEDT();
		cb.addItem(item);
	}

	public void addActionListener(ActionListener l) {
		Asserts.warnIfNotEDT();
		cb.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		Asserts.warnIfNotEDT();
		cb.removeActionListener(l);
	}

}
