/*
 * Lays out a simple table report from field names, header labels and relative widths. The widths
 * are scaled to fill the column to the right of any existing header elements, and each column gets
 * one bordered header cell and one detail text field. build must run first, because it sets
 * columnWidth, startX, rate and height, which the band builders and getters read. The static
 * helpers add fields, variables over those fields, and a summary row that reuses those layout
 * values.
 */
package com.dortavo.jasper;

import java.util.List;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRStaticText;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

public class MyDesignManager {
	private String[] fields;
	private String[] columnHeaders;
	/**
	 * Relative widths, indexed in step with fields and columnHeaders, so this array must be at
	 * least as long as either of them.
	 */
	private int[] widths;

	private int columnWidth;
	private int height;
	private int startX;
	private double rate;

	public MyDesignManager() {
		super();
	}

	public MyDesignManager(String[] fields, String[] columnHeaders, int[] widths) {
		super();
		this.fields = fields;
		this.columnHeaders = columnHeaders;
		this.widths = widths;
	}

	public double getRate() {
		return rate;
	}

	public int getStartX() {
		return startX;
	}

	public int getHeight() {
		return height;
	}

	public void setColumnHeaders(String[] columnHeaders) {
		this.columnHeaders = columnHeaders;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void setWidths(int[] widths) {
		this.widths = widths;
	}

	/**
	 * Example: columnWidth 500, startX 20 and widths 80, 80, 80 give a rate of 480 / 240 = 2.0. An
	 * empty or zero-sum widths array divides by zero in double arithmetic, which yields Infinity
	 * or NaN rather than an exception.
	 */
	private void calcRate() {
		int width = 0;
		for (int i = 0; i < widths.length; i++) {
			width += widths[i];
		}
		// scale factor fitting the given widths into the space right of startX
		rate = (columnWidth - startX) * 1d / width;
	}

	/**
	 * Finds the farthest right edge among static texts and text fields in the band and ignores
	 * other element kinds. An empty band gives 0.
	 */
	private int calcMaxWidth(JRBand band) {
		int max = 0;
		List list = band.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			if (obj instanceof JRStaticText) {
				JRStaticText st = (JRStaticText) obj;
				int x = st.getX() + st.getWidth();
				if (x > max)
					max = x;
			} else if (obj instanceof JRTextField) {
				JRTextField tf = (JRTextField) obj;
				int x = tf.getX() + tf.getWidth();
				if (x > max)
					max = x;
			}
		}
		return max;
	}

	/**
	 * Scaled widths are truncated to int, so for example 81 * 1.5 = 121.5 gives 121, and the
	 * columns may fall slightly short of the space. Only a cell at x 0 keeps its left border; each
	 * later cell leans on the right border of the cell before it.
	 */
	public void buildColumnHeader(JRDesignBand headerBand) {
		if (columnHeaders == null || columnHeaders.length == 0)
			return;
		int x = startX;
		for (int i = 0; i < columnHeaders.length; i++) {
			String header = columnHeaders[i];
			int width = (int) (widths[i] * rate);
			DefaultStaticText st = new DefaultStaticText(header, x, 0, width,
					height);
			if (x > 0)
				st.setLeftBorder((byte) 0);
			headerBand.addElement(st);
			x += width;
		}
	}

	/**
	 * Mirrors the header layout cell for cell. Top borders are dropped, leaving the row above to
	 * draw that line. Every field is bound as String.
	 */
	public void buildDetail(JRDesignBand detailBand) {
		if (fields == null || fields.length == 0)
			return;
		int x = startX;
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			int width = (int) (widths[i] * rate);
			DefaultTextField tf = new DefaultTextField(field, String.class, x,
					0, width, height);
			tf.setTopBorder((byte) 0);
			if (x > 0)
				tf.setLeftBorder((byte) 0);
			tf.setStretchType((byte) 1);
			detailBand.addElement(tf);
			x += width;
		}
	}

	public static String getFieldExpression(String field) {
		return "$F{" + field + "}";
	}

	public static String getVarExpression(String var) {
		return "$V{" + var + "}";
	}

	/**
	 * A JRException from addField, such as for a duplicate name, is printed and the loop goes on
	 * with the next field.
	 */
	public static void buildFields(JasperDesign design, String[] fields,
			Class valueClass) {
		if (fields == null || fields.length == 0)
			return;
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			DefaultField f = new DefaultField(field, valueClass);
			try {
				design.addField(f);
			} catch (JRException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the generated names for use with buildSummary, e.g. field1 with calculation 2 gives
	 * vfield12. Returns null for null or empty fields.
	 */
	public static String[] buildVariables(JasperDesign design, String[] fields,
			Class valueClass, byte calculation, String initValue) {
		if (fields == null || fields.length == 0)
			return null;
		String[] variables = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i];
			DefaultVariable v = new DefaultVariable(valueClass, name, calculation);
			if (initValue != null) {
				v.setInitialValue(initValue);
			}
			variables[i] = v.getName();
			try {
				design.addVariable(v);
			} catch (JRException ex) {
				ex.printStackTrace();
			}
		}
		return variables;
	}

	/**
	 * Because this method is static, the layout values must come from a built manager's getStartX,
	 * getRate and getHeight. fields here are variable names, and nothing is added when the counts
	 * of fields and widths differ.
	 */
	public static void buildSummary(JRDesignBand summaryBand, String[] fields,
			int[] widths, int startX, int y, double rate, int height,
			Class valueClass, String pattern, boolean topBorder) {
		if (fields == null || fields.length == 0 || widths == null
				|| fields.length != widths.length)
			return;
		int x = startX;
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			int width = (int) (widths[i] * rate);
			DefaultTextField tf = new DefaultTextField();
			tf.setBox(x, y, width, height);
			tf.setVariable(field, valueClass);
			if (pattern != null)
				tf.setPattern(pattern);
			if (!topBorder)
				tf.setTopBorder((byte) 0);
			if (x > 0)
				tf.setLeftBorder((byte) 0);
			summaryBand.addElement(tf);
			x += width;
		}
	}

	/**
	 * Order matters: startX is measured on the header before new cells are added, and calcRate
	 * needs both columnWidth and startX. The column header and detail bands must already exist in
	 * the design.
	 */
	public void build(JasperDesign design) {
		columnWidth = design.getColumnWidth();
		startX = calcMaxWidth(design.getColumnHeader());
		calcRate();
		height = design.getDetail().getHeight();
		buildColumnHeader((JRDesignBand) design.getColumnHeader());
		buildDetail((JRDesignBand) design.getDetail());
	}

	/**
	 * Builds a three-column design with header, detail and summary bands of height 20. It adds
	 * String fields and Double variables with initial value 0, then writes BuildField.xml in GBK.
	 */
	public static void main(String[] args) {
		String[] fields = { "field1", "field2", "field3" };
		String[] columnHeaders = { "字段1", "字段2", "字段3" };
		int[] widths = { 80, 80, 80 };
		MyDesignManager demo = new MyDesignManager(fields, columnHeaders,
				widths);
		JasperDesign design = new JasperDesign();
		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		design.setColumnHeader(band);
		band = new JRDesignBand();
		band.setHeight(20);
		design.setDetail(band);
		band = new JRDesignBand();
		band.setHeight(20);
		design.setSummary(band);
		try {
			buildFields(design, fields, String.class);
			demo.build(design);
			String[] vars = buildVariables(design, fields, Double.class,
					(byte) 2, "0");
			buildSummary((JRDesignBand) design.getSummary(), vars, widths, demo
					.getStartX(), 0, demo.getRate(), demo.getHeight(),
					Double.class, "###0.00", false);
			JRXmlWriter.writeReport(design, "BuildField.xml", "GBK");
		} catch (JRException ex) {
			ex.printStackTrace();
		}

	}

}
