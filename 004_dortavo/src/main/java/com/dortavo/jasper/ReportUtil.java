/*
 * Builds JasperReports design objects with fixed defaults: A4-sized landscape or portrait page
 * designs, 20-point bands, parameters and expressions. Each page design gets its five bands from
 * getDefaultJRBand, and parameters and expressions take their value class from a Class argument.
 * Every call returns a new object, so a caller can fill the bands of one design without touching
 * another.
 */
package com.dortavo.jasper;

import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ReportUtil {
	/**
	 * Landscape A4 in points is 842 wide by 595 high. The column width of 782 is 842 minus the two
	 * 30-point side margins.
	 */
	public static JasperDesign getDefaultJasperDesign(String name){
		JasperDesign jasperDesign = new JasperDesign();
		jasperDesign.setName(name);
		jasperDesign.setOrientation(JasperDesign.ORIENTATION_LANDSCAPE);
		jasperDesign.setPageHeight(595);
		jasperDesign.setPageWidth(842);
		jasperDesign.setColumnWidth(782);
		jasperDesign.setTopMargin(20);
		jasperDesign.setBottomMargin(20);
		jasperDesign.setRightMargin(30);
		jasperDesign.setLeftMargin(30);
		// Each band is a separate 20-point instance. Only title, page header, column header,
		// detail and page footer are set here.
		jasperDesign.setTitle(getDefaultJRBand());
		jasperDesign.setPageHeader(getDefaultJRBand());
		jasperDesign.setColumnHeader(getDefaultJRBand());
		jasperDesign.setDetail(getDefaultJRBand());
		jasperDesign.setPageFooter(getDefaultJRBand());
		return jasperDesign;
	}
	/**
	 * Portrait A4 sizes with the portrait orientation flag set; column width 535 is 595
	 * minus the two 30-point margins.
	 */
	public static JasperDesign getDefaultJasperDesign_ver(String name){
		JasperDesign jasperDesign = new JasperDesign();
		jasperDesign.setName(name);
		jasperDesign.setOrientation(JasperDesign.ORIENTATION_PORTRAIT);
		jasperDesign.setPageHeight(842);
		jasperDesign.setPageWidth(595);
		jasperDesign.setColumnWidth(535);
		jasperDesign.setTopMargin(20);
		jasperDesign.setBottomMargin(20);
		jasperDesign.setRightMargin(30);
		jasperDesign.setLeftMargin(30);
		jasperDesign.setTitle(getDefaultJRBand());
		jasperDesign.setPageHeader(getDefaultJRBand());
		jasperDesign.setColumnHeader(getDefaultJRBand());
		jasperDesign.setDetail(getDefaultJRBand());
		jasperDesign.setPageFooter(getDefaultJRBand());
		return jasperDesign;
	}
	public static JRDesignBand getDefaultJRBand(){
		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		return band;
	}
	/**
	 * The value class name is taken from valueClass.getName(), so a null valueClass throws
	 * NullPointerException. The description is set to empty text.
	 */
	public static JRDesignParameter getParameter(String name, Class valueClass, boolean isForPrompting) {
		JRDesignParameter par = new JRDesignParameter();
		par.setName(name);
		par.setForPrompting(isForPrompting);
		par.setValueClass(valueClass);
		par.setValueClassName(valueClass.getName());
		par.setDescription("");
		return par;
	}
	/**
	 * Gives an expression with literal text and sets both the value class and its class name.
	 */
	public static JRDesignExpression getExpression(String text,Class valueClass){
		JRDesignExpression ex = new JRDesignExpression();
		ex.setText(text);
		ex.setValueClass(valueClass);
		ex.setValueClassName(valueClass.getName());
		return ex;
	}
	/**
	 * Unlike getExpression, this adds a parameter chunk instead of text and sets only the value
	 * class, not the class name.
	 */
	public static JRDesignExpression getParameterExpression(String text,Class valuesClass){
		JRDesignExpression ex = new JRDesignExpression();
		ex.addParameterChunk(text);
		ex.setValueClass(valuesClass);
		return ex;
	}
}
