package com.dortavo.swing;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

/** A field built from a list of strings or from a combo box completes what is typed. */
public class CacheTextFieldTest {
	@Test
	public void listCompletesTypedText() {
		CacheTextField field = new CacheTextField(Arrays.asList("北京", "上海"));
		field.setText("上", true);
		assertEquals("上海", field.getText());
	}

	@Test
	public void comboBoxCompletesTypedText() {
		CacheTextField field = new CacheTextField(new JComboBox(new String[] { "北京", "上海" }));
		field.setText("北", true);
		assertEquals("北京", field.getText());
	}
}
