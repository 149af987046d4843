/*
 * Declares a report field named by the given string, setting both its value class and the class
 * name.
 */
package com.dortavo.jasper;

import net.sf.jasperreports.engine.design.JRDesignField;

public class DefaultField extends JRDesignField {

	public DefaultField(String field, Class valueClass) {
		super();
		setName(field);
		setValueClass(valueClass);
		setValueClassName(valueClass.getName());
	}
}
