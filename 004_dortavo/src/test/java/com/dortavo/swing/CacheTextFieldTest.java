package com.dortavo.swing;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.Test;

/** A field built from a list of strings or from a combo box completes what is typed; typing mid-text inserts. */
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

	@Test
	public void letterTypedMidTextKeepsTheTextAfterTheCaret() {
		CacheTextField field = new CacheTextField(Arrays.asList("北京", "上海"));
		field.setText("ac");
		field.setCaretPosition(1);
		KeyEvent ke = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'b');
		for (KeyListener l : field.getKeyListeners()) {
			l.keyTyped(ke);
		}
		// what the field's own typed-key action then does with an event left unconsumed
		if (!ke.isConsumed()) {
			field.replaceSelection("b");
		}
		assertEquals("abc", field.getText());
	}
}
