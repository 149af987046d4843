/*
 * Builds bordered static-text report elements with fixed alignment, stretch type, font and PDF
 * font settings, so header cells need no repeated setup. main writes a one-cell sample design to
 * XML.
 */
package com.dortavo.jasper;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

public class DefaultStaticText extends JRDesignStaticText {

	public DefaultStaticText() {
		super();
		initAlignment();
		initBox();
		setStretchType((byte) 1);
		setFontName("宋体");
		setPdfFontName("STSong-Light");
		setPdfEmbedded(true);
		setPdfEncoding("UniGB-UCS2-H");
	}

	/**
	 * Runs the no-argument constructor first for alignment, borders and fonts, then places the
	 * text. Every instance built this way gets the same key, staticText.
	 */
	public DefaultStaticText(String text, int x, int y, int width, int height) {
		this();
		setText(text);
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
		setKey("staticText");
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
	 * Puts one header cell in a column-header band and writes the design to DefaultStaticText.xml
	 * in GBK, printing any JRException.
	 */
	public static void main(String[] args) {
		DefaultStaticText field = new DefaultStaticText("科目", 0, 0, 40, 20);
		JasperDesign design = new JasperDesign();
		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		band.addElement(field);
		design.setColumnHeader(band);
		try {
			JRXmlWriter.writeReport(design, "DefaultStaticText.xml", "GBK");
		} catch (JRException ex) {
			ex.printStackTrace();
		}
	}
}
