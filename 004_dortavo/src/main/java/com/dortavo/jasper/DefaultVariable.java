/*
 * Declares a report variable that applies a calculation to one field, wrapping the field value in
 * a constructor call of the variable's class.
 */
package com.dortavo.jasper;

import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignVariable;

public class DefaultVariable extends JRDesignVariable {

	/**
	 * The value class must be set before setField, because setField reads it to build the wrapped
	 * expression. The name is v plus field plus calculation code, so amt with 2 gives vamt2.
	 */
	public DefaultVariable(Class vClass, String text, byte calculation) {
		super();
		setValueClass(vClass);
		setValueClassName(vClass.getName());
		setField(text);
		setCalculation(calculation);
		setName("v" + text + calculation);
	}

	/**
	 * With class java.lang.Double and field amt, the text becomes new java.lang.Double($F{amt}).
	 */
	public void setField(String text) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.addFieldChunk(text);
		if (valueClass != null)
			expression.setValueClass(valueClass);
		if (valueClassName != null) {
			expression.setValueClassName(valueClassName);
			expression.setText("new " + valueClassName + "("
					+ expression.getText() + ")");
		}
		setExpression(expression);
	}

	/**
	 * Applies the same wrapping to the initial value, so 0 gives new java.lang.Double(0). With no
	 * class name, the text is used as is.
	 */
	public void setInitialValue(String initValue) {
		JRDesignExpression expression = new JRDesignExpression();
		if (valueClass != null)
			expression.setValueClass(valueClass);
		if (valueClassName != null) {
			expression.setValueClassName(valueClassName);
			expression.setText("new " + valueClassName + "(" + initValue + ")");
		} else
			expression.setText(initValue);
		setInitialValueExpression(expression);
	}
}
