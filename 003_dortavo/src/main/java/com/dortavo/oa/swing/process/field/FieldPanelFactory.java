/*
 * Picks the FieldPanel subclass for a field and calls init on it before returning.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;

public class FieldPanelFactory {

	public static FieldPanel create(Field field) {
		Asserts.warnIfNotEDT();
		FieldPanel fp;
		String ty = field.getTy();

		if ("n".equals(ty)) {
			fp = new NumberFieldPanel(field);
		} else if ("d".equals(ty)) {
			fp = new DateFieldPanel(field);
		} else if ("t".equals(ty)) {
			fp = new TimeFieldPanel(field);
		} else if ("fs".equals(ty)) {
			fp = new FilesPanel(field);
		} else if ("select".equalsIgnoreCase(field.getCtrl())) {
			fp = new ComboBoxPanel(field);
		} else if ("multi-select".equalsIgnoreCase(field.getCtrl())) {
			fp = new CheckBoxPanel(field);
		} else if ("c".equals(ty) && field.getLen() > 64) {
			fp = new TextAreaPanel(field);
		} else {
			fp = new TextFieldPanel(field);
		}
		fp.init();
		return fp;
	}
}
