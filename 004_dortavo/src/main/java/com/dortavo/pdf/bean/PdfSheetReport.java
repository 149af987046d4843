/*
 * Holds the parts of one PDF report: title, header and footer paragraphs, lists of tables and
 * notes, an optional iText list, and nested sub-reports, plus the isList and isReport flags. The
 * class only stores these values and adds no rendering logic.
 */
package com.dortavo.pdf.bean;

import com.dortavo.pdf.test.PdfUtil;
import com.lowagie.text.Paragraph;

import java.util.List;

public class PdfSheetReport {
	private com.lowagie.text.Paragraph titleParagraph;
	private com.lowagie.text.Paragraph headerParagraph;
	private com.lowagie.text.Paragraph footerParagraph;
	private List vPdfPTables;
	private List vNote;
	private boolean isList = false;//true为列表，false为pdftable
	private com.lowagie.text.List list;
	/**
	 * Nested reports of this same type, so reports can form a tree.
	 */
	private List<PdfSheetReport> vReports;
	private boolean isReport = false;

	public boolean isIsList() {
		return isList;
	}

	public void setIsList(boolean isList) {
		this.isList = isList;
	}

	public com.lowagie.text.List getList() {
		return list;
	}

	public void setList(com.lowagie.text.List list) {
		this.list = list;
	}

	public com.lowagie.text.Paragraph getHeaderParagraph() {
		return headerParagraph;
	}

	public void setHeaderParagraph(com.lowagie.text.Paragraph headerParagraph) {
		this.headerParagraph = headerParagraph;
	}

	public com.lowagie.text.Paragraph getTitleParagraph() {
		return titleParagraph;
	}

	public com.lowagie.text.Paragraph getFooterParagraph() {
		return footerParagraph;
	}

	public void setFooterParagraph(com.lowagie.text.Paragraph footerParagraph) {
		this.footerParagraph = footerParagraph;
	}

	public void setTitleParagraph(com.lowagie.text.Paragraph titleParagraph) {
		this.titleParagraph = titleParagraph;
	}
	
	/**
	 * Overload that builds the title paragraph from plain text through PdfUtil.
	 */
	public void setTitleParagraph(String title) {
		this.titleParagraph = PdfUtil.getParagraph(title);
	}

	public List getVPdfPTables() {
		return vPdfPTables;
	}

	public void setVPdfPTables(List pdfPTables) {
		vPdfPTables = pdfPTables;
	}

	public List getVNote() {
		return vNote;
	}

	public void setVNote(List note) {
		vNote = note;
	}

	/**
	 * @return Returns the vNote.
	 */
	public List getvNote() {
		// Reads the same field as getVNote; both spellings of the getter and setter share vNote.
		return vNote;
	}
	/**
	 * @param vNote The vNote to set.
	 */
	public void setvNote(List vNote) {
		this.vNote = vNote;
	}

	public List<PdfSheetReport> getvReports() {
		return vReports;
	}

	public void setvReports(List<PdfSheetReport> vReports) {
		this.vReports = vReports;
	}

	public boolean isIsReport() {
		return isReport;
	}

	public void setIsReport(boolean isReport) {
		this.isReport = isReport;
	}

	/**
	 * Empty here means no title, no tables and no notes. The list, header, footer and sub-reports
	 * are not checked, so a report holding only those still counts as null.
	 */
	public boolean isNull(){
		return getTitleParagraph() == null && getVPdfPTables() == null
				&& getVNote() == null;
	}
}
