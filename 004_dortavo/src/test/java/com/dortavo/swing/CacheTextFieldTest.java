package com.dortavo.swing;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** A field built from a list of strings completes what is typed. */
public class CacheTextFieldTest {
	@Test
	public void listCompletesTypedText() {
		CacheTextField field = new CacheTextField(Arrays.asList("北京", "上海"));
		field.setText("上", true);
		assertEquals("上海", field.getText());
	}
}
