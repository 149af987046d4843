/*
 * Builds bordered text-field report elements with the same defaults as the static text, plus
 * stretch with overflow. setField, setStaticText, setVariable and setParameter each build a fresh
 * expression and replace the current one, so the last one called wins. MyDesignManager uses these
 * elements for detail and summary cells.
 */
package com.dortavo.jasper;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

public class DefaultTextField extends JRDesignTextField {

	public DefaultTextField() {
		super();
		initAlignment();
		initBox();
		setStretchWithOverflow(true);
		setStretchType((byte) 1);
		setFontName("宋体");
		setPdfFontName("STSong-Light");
		setPdfEmbedded(true);
		setPdfEncoding("UniGB-UCS2-H");
	}

	/**
	 * Binds the element to the named field and keys it as tf plus the name. For example, field kmh
	 * gives key tfkmh.
	 */
	public DefaultTextField(String text, Class valueClass, int x, int y,
			int width, int height) {
		this();
		setField(text, valueClass);
		setBox(x, y, width, height);
		setKey("tf"+text);
		setFontName("宋体");
		setPdfFontName("STSong-Light");
		setPdfEmbedded(true);
		setPdfEncoding("UniGB-UCS2-H");
	}

	private void initBox() {
		setLeftBorder((byte) 1);
		setTopBorder((byte) 1);
		setRightBorder((byte) 1);
		setBottomBorder((byte) 1);
	}

	private void initAlignment() {
		setHorizontalAlignment((byte) 2);
		setVerticalAlignment((byte) 2);
	}

	/**
	 * Sets position and size only; the borders and alignment set by the constructor stay as they
	 * are.
	 */
	public void setBox(int x, int y, int width, int height) {
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
	}

	public void setField(String text, Class valueClass) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.addFieldChunk(text);
		expression.setValueClass(valueClass);
		expression.setValueClassName(valueClass.getName());
		setExpression(expression);
	}

	/**
	 * Wraps the text in double quotes so the expression is a string literal. For example, abc
	 * becomes the expression text "abc".
	 */
	public void setStaticText(String text) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.setText("\"" + text + "\"");
		expression.setValueClass(String.class);
		expression.setValueClassName(String.class.getName());
		setExpression(expression);

	}

	/**
	 * Same as setField but refers to a report variable, so the value comes from whatever the
	 * variable computes.
	 */
	public void setVariable(String text, Class valueClass) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.addVariableChunk(text);
		expression.setValueClass(valueClass);
		expression.setValueClassName(valueClass.getName());
		setExpression(expression);
	}

	public void setParameter(String text, Class valueClass) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.addParameterChunk(text);
		expression.setValueClass(valueClass);
		expression.setValueClassName(valueClass.getName());
		setExpression(expression);
	}

	/**
	 * Clears the padding and all four borders that the constructor's box set up.
	 */
	public void setNoBorder() {
		setPadding(0);
		setLeftBorder((byte) 0);
		setTopBorder((byte) 0);
		setRightBorder((byte) 0);
		setBottomBorder((byte) 0);
	}

	/**
	 * Writes one detail cell bound to field kmh to DefaultTextField.xml in GBK.
	 */
	public static void main(String[] args) {
		DefaultTextField field = new DefaultTextField("kmh", String.class, 0,
				0, 40, 20);
		JasperDesign design = new JasperDesign();
		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		band.addElement(field);
		design.setDetail(band);
		try {
			JRXmlWriter.writeReport(design, "DefaultTextField.xml", "GBK");
		} catch (JRException ex) {
			ex.printStackTrace();
		}
	}
}
