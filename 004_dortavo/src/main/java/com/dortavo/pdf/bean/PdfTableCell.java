/*
 * Wraps one table cell value with its displayed paragraph and background colour. Each constructor
 * keeps a PdfParagraph value as it is and otherwise renders the value's text through PdfUtil. The
 * longer forms also set text colour, bold and italic.
 */
package com.dortavo.pdf.bean;

import com.dortavo.pdf.test.PdfParagraph;
import com.dortavo.pdf.test.PdfUtil;
import com.lowagie.text.Paragraph;

import java.awt.Color;

public class PdfTableCell {
	/**
	 * cellValue is what gets displayed, while value keeps the original object.
	 */
	Paragraph cellValue;
	Object value;
	Color backgroundColor;

	/**
	 * Plain text cell with a white background.
	 */
	public PdfTableCell(String value) {
		this.cellValue = PdfUtil.getParagraph(value);
		this.value = value;
		this.backgroundColor = Color.WHITE;
	}

	public PdfTableCell(Object value, Color backgroundColor) {
		if(value instanceof PdfParagraph){
			this.cellValue = (Paragraph)value;
		}else{
			this.cellValue = PdfUtil.getParagraph(value.toString());
		}
		this.value = value;
		this.backgroundColor = backgroundColor;
	}

	public PdfTableCell(Object value, Color bColor, Color fColor) {
		// The shorter forms delegate here with bold and italic set to false.
		this(value, bColor, fColor, false);
	}

	public PdfTableCell(Object value, Color bColor, Color fColor,
			boolean isBold) {
		this(value, bColor, fColor, isBold, false);
	}

	public PdfTableCell(Object value, Color bgColor, Color fgColor,
			boolean isBold, boolean isItalic) {
		if(value instanceof PdfParagraph){
			this.cellValue = (Paragraph)value;
		}else{
			// A null value becomes empty text here, while the value field itself stays null.
			this.cellValue = PdfUtil.getParagraph(value == null ? "" : value
					.toString(), fgColor, isBold, isItalic);	
		}
		this.value = value;
		this.backgroundColor = bgColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color bgColor) {
		this.backgroundColor = bgColor;
	}

	public Paragraph getCellValue() {
		return cellValue;
	}

	public void setCellValue(Paragraph cellValue) {
		this.cellValue = cellValue;
	}

	/**
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
