package com.dortavo.oa.swing.process.field;

import static com.dortavo.jsxx.swing.LocalImClient.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavo.oa.im.entity.Field;

import javax.swing.JComboBox;

import org.junit.Test;

/** 表单的下拉字段 */
public class ComboBoxPanelTest {

	/** A read-only form locks the choice; an editable one lets the user pick an item, with no text to type. */
	@Test
	public void readOnlyLocksTheChoiceAndEditableOffersOnlyTheItems() throws Exception {
		final Field field = new Field();
		field.setName("完成情况");
		field.setCode("wc");
		field.setTy("c");
		field.setCtrl("select");
		field.setCbstr("1:完成,0:未完成");
		final FieldPanel fp = onEdt(() -> FieldPanelFactory.create(field));
		JComboBox cb = onEdt(() -> {
			fp.setEditable(false);
			return ((ComboBoxPanel) fp).getCb();
		});
		assertFalse(cb.isEnabled());

		onEdt(() -> {
			fp.setEditable(true);
			fp.setValue("0");
			return null;
		});
		assertTrue(cb.isEnabled());
		assertFalse(cb.isEditable());
		assertEquals("0", onEdt(() -> fp.getValue()));
	}
}
