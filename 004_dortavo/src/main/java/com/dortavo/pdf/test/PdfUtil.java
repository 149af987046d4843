/*
 * Builds A4 report documents with iText as PDF or RTF from report beans, and supplies the fonts,
 * phrases, paragraphs and tables that go into them. The font helpers at the top feed every text
 * element, and the phrase and paragraph helpers call them through overload chains that fill in
 * defaults. writerPdf streams a list of PdfSheetReport objects into one Document, and exportPdf
 * wraps it with file output. The getPdfPTable and getTable builders turn column definitions plus
 * row data into tables that callers can place in a report's table list. The only shared state is
 * the public static size and colour settings.
 */
package com.dortavo.pdf.test;

import com.dortavo.pdf.bean.PdfPTableColumn;
import com.dortavo.pdf.bean.PdfSheetReport;
import com.dortavo.pdf.bean.PdfTableCell;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;

import eb.io.IOUtils;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PdfUtil {

	/**
	 * Point sizes offered to callers; inside this class only FontSize_normal_8 is used, as the
	 * default size for phrases, paragraphs and table cells.
	 */
	public static int FontSize_title_36 = 36;
	public static int FontSize_title_20 = 20;
	public static int FontSize_subTitle_16 = 16;
	public static int FontSize_subTitle_14 = 14;
	public static int FontSize_subTitle_12 = 12;
	public static int FontSize_normal_10 = 10;
	public static int FontSize_normal_8 = 8;
	public static float FontSize_normal_five = 10.5f;
	/**
	 * Header-cell fill and cell-border colours shared by getPdfPTable and getTable; getTable_dbt
	 * uses its own colours instead.
	 */
	public static Color colorHeadBack = new Color(199, 219, 220);
	public static Color colorBorder = new Color(167, 207, 217);

	/**
	 * Returns a string with one char per GB2312 byte of s, for use as the document title metadata;
	 * if the JVM lacks either charset, s is returned unchanged.
	 */
	public static String getChinese(String s) {
		try {
			return new String(s.getBytes("gb2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Shorthand for a black, upright, non-RTF font; the int size widens to float for the full
	 * overload.
	 */
	public static Font getChineseFont(int FontSize_normal, boolean isBold) {
		return getChineseFont(FontSize_normal, isBold, Color.BLACK);
	}

	public static Font getChineseFont(float FontSize_normal, boolean isBold,
			Color color) {
		return getChineseFont(FontSize_normal, isBold, color, false);
	}

	public static Font getChineseFont(float FontSize_normal, boolean isBold,
			Color color, boolean isRtfFont) {
		return getChineseFont(FontSize_normal, isBold, false, color, isRtfFont);
	}

	/**
	 * Builds the font for all text in this class; on a font-loading failure the stack trace is
	 * printed and null is returned, so callers get a Phrase or Chunk with a null font rather than
	 * an exception.
	 */
	public static Font getChineseFont(float FontSize_normal, boolean isBold,
			boolean isXt, Color color, boolean isRtfFont) {
		Font fontChinese = null;
		try {
			// Maps the two flags onto iText style bits: bold is 1, italic is 2 and both together
			// are 3, so bold plus isXt gives 3 and plain text gives 0.
			int zt = (isBold) ? ((isXt) ? 3 : 1) : ((isXt) ? 2 : 0);
			// RTF output takes the built-in Courier font, while PDF output needs the CJK
			// STSong-Light base font with horizontal UCS-2 GB encoding so Chinese glyphs render.
			if (isRtfFont) {
				fontChinese = new Font(Font.COURIER, FontSize_normal, zt,
						color);
			} else {
				BaseFont bfChinese = BaseFont.createFont("STSong-Light",
						"UniGB-UCS2-H", false);
				fontChinese = new Font(bfChinese, FontSize_normal, zt, color);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fontChinese;
	}

	/**
	 * Wraps black text of the given size in an old-style Cell, the kind used by Table rather than
	 * PdfPTable.
	 */
	public static Cell ChangeCell(String str, int FontSize_normal,
			boolean isBold) throws BadElementException {

		Phrase ph = getPhrase(str, FontSize_normal, isBold, Color.BLACK);
		return new Cell(ph);
	}

	public static Chunk getChunk(String str) {
		return getChunk(str, FontSize_normal_8, false, Color.BLACK);
	}

	public static Chunk getChunk(String str, int FontSize_normal,
			boolean isBold, Color color) {
		Font FontChinese = getChineseFont(FontSize_normal, isBold, color);
		return new Chunk(str, FontChinese);
	}

	/**
	 * Line break set at 1 point, so each break adds as little vertical space as iText allows.
	 */
	public static Phrase newLine() {

		return getPhrase("\n", 1, false, Color.BLACK);
	}

	/**
	 * Paragraph holding a single space, which gives a blank line at the default font rather than a
	 * paragraph with no content.
	 */
	public static Paragraph newNull() {

		return new Paragraph(" ");
	}

	/**
	 * Defaults to 8 point, not bold, black; the overloads below add each missing setting until the
	 * six-argument form builds the font.
	 */
	public static Phrase getPhrase(String str) {
		return getPhrase(str, FontSize_normal_8, false, Color.BLACK);
	}

	public static Phrase getPhrase(String str, Color color) {
		return getPhrase(str, FontSize_normal_8, false, color);
	}

	public static Phrase getPhrase(String str, int FontSize_normal,
			boolean isBold, Color color) {
		return getPhrase(str, FontSize_normal, isBold, color, false);
	}

	public static Phrase getPhrase(String str, int FontSize_normal,
			boolean isBold, boolean isItalic, Color color) {
		return getPhrase(str, FontSize_normal, isBold, isItalic, color,false);
	}

	public static Phrase getPhrase(String str, float FontSize_normal,
			boolean isBold, Color color, boolean isRtfFont) {
		return getPhrase(str, FontSize_normal, isBold, false, color, isRtfFont);
	}
	public static Phrase getPhrase(String str, float FontSize_normal,
			boolean isBold,boolean isItalic, Color color, boolean isRtfFont) {
		Font FontChinese = getChineseFont(FontSize_normal, isBold,isItalic,color, isRtfFont);
		return new Phrase(str, FontChinese);
	}

	public static Paragraph getParagraph(String str, int alignment,
			int fontSize, boolean isBold, Color color) {
		return getParagraph(str, alignment, fontSize, isBold, color, false);
	}

	/**
	 * Core paragraph builder: the alignment is an iText Element alignment constant, and the font
	 * comes from getPhrase, so isRtfFont picks Courier or the CJK font.
	 */
	public static Paragraph getParagraph(String str, int alignment,
			float fontSize, boolean isBold, Color color, boolean isRtfFont) {
		Paragraph pr = new Paragraph(getPhrase(str, fontSize, isBold, color,
				isRtfFont));
		pr.setAlignment(alignment);
		return pr;
	}

	public static Paragraph getParagraph(String str) {
		return getParagraph(str, null);
	}

	public static Paragraph getParagraph(String str, Color color) {
		return getParagraph(str, color, false ,false);
	}

	public static Paragraph getParagraph(String str, Color color,boolean isBold) {
		return getParagraph(str, color, isBold ,false);
	}

	/**
	 * Every overload of the short paragraph family ends here: 8 point, always centred, and a null
	 * colour falls back to black, which is what getParagraph(String) relies on.
	 */
	public static Paragraph getParagraph(String str, Color color,boolean isBold,boolean isItilac) {
		Paragraph pr = new Paragraph(getPhrase(str, FontSize_normal_8, isBold,isItilac,
				color == null ? Color.BLACK : color));
		pr.setAlignment(Paragraph.ALIGN_CENTER);
		return pr;
	}

	/**
	 * Puts the single report into a one-element list and goes through the list overloads, which
	 * apply 50-point margins on all four sides.
	 */
	public static void writerPdf(OutputStream out, String title,
			PdfSheetReport report, float marginLeft, float marginRight,
			float marginTop, float marginBottom) throws DocumentException,
			BadElementException, IOException {
		List vReport = new ArrayList();
		vReport.add(report);
		writerPdf(out, title, vReport);
	}

	public static void writerPdf(OutputStream out, String headerTitle,
			List vReport) throws DocumentException, BadElementException, IOException {
		writerPdf(out, headerTitle, vReport, true);
	}

	public static void writerPdf(OutputStream out, String headerTitle,
			List vReport, boolean isPdf) throws DocumentException,
			BadElementException, IOException {
		writerPdf(out, headerTitle, vReport, isPdf, 50, 50, 50, 50);
	}

	/**
	 * Passes a null footer title, so the footer shows only the page number and its top rule is
	 * painted white.
	 */
	public static void writerPdf(OutputStream out, String headerTitle,
			List vReport, boolean isPdf, float marginLeft, float marginRight,
			float marginTop, float marginBottom) throws DocumentException,
			BadElementException, IOException {
		writerPdf(out, headerTitle, null, vReport, isPdf, marginLeft,
				marginRight, marginTop, marginBottom);
	}

	/**
	 * Main writer: the header and footer are fixed before open, then each report's parts are added
	 * in a set order, and close finishes the output.
	 */
	public static void writerPdf(OutputStream out, String headerTitle,
			String footTitle, List vReport, boolean isPdf, float marginLeft,
			float marginRight, float marginTop, float marginBottom)
			throws DocumentException, BadElementException, IOException {
		// A copy of the A4 rectangle is used as the page size, so later changes to this document's
		// rectangle do not touch the shared PageSize constant.
		Rectangle rectPageSize = new Rectangle(PageSize.A4);
		Document document = new Document(rectPageSize, marginLeft, marginRight,
				marginTop, marginBottom);
		// The writer must be attached before document.open; isPdf picks the PDF writer, otherwise
		// the same elements go out as RTF.
		if (isPdf) {
			PdfWriter.getInstance(document, out);
		} else {
			RtfWriter2.getInstance(document, out);
		}

		// Only the title metadata goes through getChinese; the header paragraph below uses
		// headerTitle as given.
		document.addTitle(getChinese(headerTitle));
		document.addSubject("报告");
		document.addAuthor("example-author");
		document.addCreator("example-creator");
		document.addKeywords("pdf itext");
		// The false argument leaves out the page number, so the header shows only the bold centred
		// title with a rule under it.
		HeaderFooter header = new HeaderFooter(getParagraph(headerTitle, 1,
				FontSize_normal_8, true, Color.BLACK), false);
		header.setBorderColorTop(Color.WHITE);
		header.setAlignment(Rectangle.ALIGN_CENTER);
		header.setBorder(Rectangle.BOTTOM);
		// This constructor numbers pages between its two phrases, so the footer reads the optional
		// title line, then 第, the page number and 页.
		HeaderFooter footer = new HeaderFooter(getPhrase((footTitle == null ? ""
				: footTitle + "\n")
				+ "第"), getPhrase("页"));
		footer.setBorderColorBottom(Color.WHITE);
		footer.setBorder(Rectangle.TOP);
		// With no footer title the top rule is hidden by painting it white, and only the page
		// number line stays visible.
		if (footTitle == null)
			footer.setBorderColor(Color.WHITE);
		footer.setAlignment(Rectangle.ALIGN_CENTER);
		// Header and footer have to be set before open so they already apply on the first page.
		document.setHeader(header);
		document.setFooter(footer);
		document.open();
		document.getPageSize().getBorderWidthRight();

		// Each report is written in order: optional page break, title, header paragraph, tables,
		// footer paragraph, then notes, with a line break between reports.
		Iterator itReort = vReport.iterator();
		while (itReort.hasNext()) {
			PdfSheetReport report = (PdfSheetReport) itReort.next();
			// A null entry stops the whole run with an IOException, and document.close is never
			// reached for that document.
			if (report == null) {
				throw new IOException("空表");
			}
			// isNull is used as a request to start this report on a new page.
			if (report.isNull()) {
				document.newPage();
			}
			// A list-style report writes only its title paragraph and its list element, then skips
			// tables, footer and notes.
			if (report.isIsList()) {
				document.add(report.getTitleParagraph());
				document.add(report.getList());
				continue;
			}
			if (report.getTitleParagraph() != null) {
				document.add(report.getTitleParagraph());
				document.add(newLine());
			}
			if (report.getHeaderParagraph() != null) {
				document.add(report.getHeaderParagraph());
			}
			Iterator itObj = null;
			List vData = report.getVPdfPTables();
			if (vData != null) {
				itObj = vData.iterator();
				while (itObj.hasNext()) {
					Object obj = itObj.next();
					// Each PdfPTable is followed by two line breaks as spacing; old-style Table
					// objects get none, and entries of any other type are skipped.
					if (obj instanceof PdfPTable) {
						document.add((PdfPTable) obj);
						document.add(newLine());
						document.add(newLine());
					} else if (obj instanceof Table) {
						document.add((Table) obj);
					}
				}
			}

			if (report.getFooterParagraph() != null) {
				document.add(newLine());
				document.add(report.getFooterParagraph());
			}
			// Notes may mix plain strings, which are set in the default 8-point phrase after a
			// line break, and ready-made paragraphs; other types are ignored.
			vData = report.getVNote();
			if (vData != null) {
				itObj = vData.iterator();
				while (itObj.hasNext()) {
					Object obj = itObj.next();
					if (obj instanceof String) {
						document.add(newLine());
						document.add(getPhrase(obj.toString()));
					} else if (obj instanceof Paragraph) {
						document.add((Paragraph) obj);
					}
					// After the last note one more line break is added, so the note block ends
					// with a gap.
					if (!itObj.hasNext()) {
						document.add(newLine());
					}
				}
			}

			// No trailing break after the final report, so the last page gets no extra empty line.
			if (itReort.hasNext()) {
				document.add(newLine());
			}
		}

		// close flushes and finishes the output; the exportPdf wrappers close the stream
		// afterwards.
		document.close();
	}

	/**
	 * Writes one report to a file with the given header title, footer title and margins, and
	 * returns a message with the path; the stream is closed in finally even when writing throws.
	 */
	public static String exportPdf(String path, String title, String title2,
			PdfSheetReport report, float marginLeft, float marginRight,
			float marginTop, float marginBottom) throws FileNotFoundException,
			DocumentException, BadElementException, IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			List vReport = new ArrayList();
			vReport.add(report);
			writerPdf(out, title, title2, vReport, true, marginLeft, marginRight,
					marginTop, marginBottom);
			return "导出PDF成功\n路径:" + path;
		} finally {
			IOUtils.closeOutputStream(out);
		}

	}

	/**
	 * Single-report file export with default 50-point margins and no footer title.
	 */
	public static String exportPdf(String path, String title,
			PdfSheetReport report) throws FileNotFoundException,
			DocumentException, BadElementException, IOException {

		OutputStream out = new FileOutputStream(path);
		try {
			writerPdf(out, title, report, 50, 50, 50, 50);
			return "导出PDF成功\n路径:" + path;
		} finally {
			IOUtils.closeOutputStream(out);
		}
	}

	/**
	 * Same as the margin-aware single-report export, but takes a list of reports.
	 */
	public static String exportPdf(String path, String title, String title2,
			List vReport, float marginLeft, float marginRight, float marginTop,
			float marginBottom) throws FileNotFoundException,
			DocumentException, BadElementException, IOException {

		OutputStream out = new FileOutputStream(path);
		try {
			writerPdf(out, title, title2, vReport, true, marginLeft,
					marginRight, marginTop, marginBottom);
			return "导出PDF成功\n路径:" + path;
		} finally {
			IOUtils.closeOutputStream(out);
		}
	}

	/**
	 * List export with default margins and no footer title.
	 */
	public static String exportPdf(String path, String title, List vReport)
			throws FileNotFoundException, DocumentException,
			BadElementException, IOException {

		OutputStream out = new FileOutputStream(path);
		try {
			writerPdf(out, title, vReport);
			return "导出PDF成功\n路径:" + path;
		} finally {
			IOUtils.closeOutputStream(out);
		}
	}

	/**
	 * Builds one PdfPTable of header plus rows; when a column has children, the result is an outer
	 * one-column table holding the header table and the data table as two rows.
	 */
	public static PdfPTable getPdfPTable(List vPdfCol, List vDatas) {
		// With no columns or no rows the result is an empty one-column table, not null.
		if (vPdfCol == null || (vPdfCol.isEmpty()) || vDatas == null
				|| (vDatas.isEmpty())) {
			return new PdfPTable(1);
		}
		// First pass: counts leaf columns, where a grouped column adds its child count, and sets
		// maxHeaderRow to 2 if any column is grouped.
		Iterator itObj = vPdfCol.iterator();
		int maxHeaderRow = 1;
		int maxColNum = 0;
		while (itObj.hasNext()) {
			PdfPTableColumn column = (PdfPTableColumn) itObj.next();
			if (column.getChildren().isEmpty()) {
				maxColNum++;
				maxHeaderRow = Math.max(maxHeaderRow, 1);
			} else {
				maxColNum += column.getChildren().size();
				maxHeaderRow = Math.max(maxHeaderRow, 2);
			}
		}
		PdfPTable allTable = new PdfPTable(1);
		// Width is 16 percent per top-level column but only kept between 85 and 100; otherwise 100
		// is used, so 6 columns give 96 and 3 columns give 100.
		float widthPercentage = 16 * vPdfCol.size();
		if (16 * vPdfCol.size() > 100) {
			widthPercentage = 100;
		} else if ((16 * vPdfCol.size() < 85)) {
			widthPercentage = 100;
		}
		allTable.setWidthPercentage(widthPercentage);

		PdfPTable table = null;
		// if headerrow==2 top pdfpcell(pdfptable) first header ;else
		// this

		float[] widthSize = new float[maxColNum];
		// widthSize holds one relative width per leaf column for the data rows, and widthSize2 one
		// per top-level column, where a group gets the sum of its children's weights.
		float[] widthSize2 = new float[vPdfCol.size()];
		int c = 0;
		int n = 0;
		itObj = vPdfCol.iterator();
		while (itObj.hasNext()) {
			PdfPTableColumn column = (PdfPTableColumn) itObj.next();
			if (column.getChildren().isEmpty()) {
				widthSize[c++] = column.getWeight();
				widthSize2[n++] = column.getWeight();
			} else {
				int size = 0;
				Iterator itObjChild = column.getChildren().iterator();
				while (itObjChild.hasNext()) {
					PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
							.next();
					widthSize[c++] = column2.getWeight();
					size += column2.getWeight();
				}
				widthSize2[n++] = size;
			}
		}
		// The header table has one column per top-level column, with widths from widthSize2.
		table = new PdfPTable(widthSize2);
		itObj = vPdfCol.iterator();
		while (itObj.hasNext()) {
			PdfPTableColumn column = (PdfPTableColumn) itObj.next();
			PdfPCell cell = new PdfPCell(getParagraph(column.getName(),
					Paragraph.ALIGN_CENTER, FontSize_normal_8, true,
					Color.BLACK));
			cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
			cell.setBackgroundColor(colorHeadBack);
			cell.setBorderColor(colorBorder);

			if (column.getChildren().isEmpty()) {
				table.addCell(cell);
			} else {
				// A grouped header is a nested table sized by the child widths: its first row is
				// the group name spanning every child, its second row the child names.
				PdfPTable iTable = new PdfPTable(column.getChirldWidths());
				cell.setColspan(column.getChildren().size());
				iTable.addCell(cell);

				Iterator itObjChild = column.getChildren().iterator();
				while (itObjChild.hasNext()) {
					PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
							.next();
					cell = new PdfPCell(getParagraph(column2.getName(),
							Paragraph.ALIGN_CENTER, FontSize_normal_8, true,
							Color.BLACK));
					cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
					cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
					cell.setBackgroundColor(colorHeadBack);
					cell.setBorderColor(colorBorder);
					iTable.addCell(cell);
				}
				// The nested table goes into a single cell, so the group occupies one top-level
				// column of the header table.
				table.addCell(new PdfPCell(iTable));
			}
		}
		// In the two-row case the finished header becomes row one of the outer table, and the data
		// then goes into a new table with one column per leaf, so data cells line up under the
		// child headers.
		if (maxHeaderRow == 2) {
			allTable.addCell(new PdfPCell(table));
			table = new PdfPTable(widthSize);
		}
		// Each row may be an Object[] or a List; cells flow into the table left to right, so each
		// row should hold one value per leaf column to keep rows aligned.
		Iterator it = vDatas.iterator();
		while (it.hasNext()) {
			Object data = it.next();
			Object[] objs = null;
			if (data instanceof Object[]) {
				objs = (Object[]) data;
			} else if (data instanceof List) {
				List list = (List) data;
				objs = list.toArray(new Object[0]);
			}
			PdfPCell cell = null;
			for (int i = 0; i < objs.length; i++) {
				Object obj = objs[i];
				// A PdfTableCell supplies its own phrase and background, white when none is set;
				// null values show as "-" and anything else shows its toString text at 8 point,
				// centred.
				if (obj instanceof PdfTableCell) {
					PdfTableCell tmp = (PdfTableCell) obj;
					cell = new PdfPCell(tmp.getCellValue());
					cell.setBackgroundColor(tmp.getBackgroundColor() == null ? Color.WHITE
							: tmp.getBackgroundColor());
				} else {
					if (obj != null) {
						cell = new PdfPCell(getParagraph(obj.toString(),
								Paragraph.ALIGN_CENTER, FontSize_normal_8,
								false, Color.BLACK));
					} else {
						cell = new PdfPCell(getParagraph("-"));
					}
				}
				cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBorderColor(colorBorder);
				table.addCell(cell);
			}
		}
		// The data table becomes the second row of the outer table, which is then returned with
		// the width set earlier.
		if (maxHeaderRow == 2) {
			allTable.addCell(new PdfPCell(table));
		}
		if (maxHeaderRow == 2) {
			return allTable;
		}
		// For a single header row the width is 16 percent per column capped at 100, with no lower
		// bound: 3 columns give 48.
		table.setWidthPercentage(16 * vPdfCol.size() > 100 ? 100
						: (16 * vPdfCol.size()));

		return table;
	}

	/**
	 * Splits a wide column set into several tables; the first endCol columns are repeated at the
	 * left of every table and the remaining columns are spread over the tables by weight.
	 */
	public static List<PdfPTable> getPdfPTable(List vPdfCol, List vDatas,
			int endCol) {
		// cw is the total weight of the repeated leading columns, which is taken off the 1400-unit
		// budget each table may hold.
		int e = endCol;
		int cw = 0;
		for (int i = 0; i < e; i++) {
			PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(i);
			cw += column.getWeight();
		}
		float maxCol_w = 1400f;
		maxCol_w -= cw;
		// Each map entry records one table: first and end top-level column index, total weight,
		// leaf count, and the first and end data index.
		List<Integer[]> map = new ArrayList<Integer[]>();
		List<PdfPTable> vTable = new ArrayList<PdfPTable>();
		List<PdfPTable> vAllTable = new ArrayList<PdfPTable>();
		// With no columns or rows a list holding one empty one-column table is returned.
		if (vPdfCol == null || (vPdfCol.isEmpty()) || vDatas == null
				|| (vDatas.isEmpty())) {
			vTable.add(new PdfPTable(1));
			return vTable;
		}
		int maxHeaderRow = 1;// 表头行数（1或者2）
		int maxColNum = 0;// 列的个数（包含子标题）

		int maxTableNum = 0;
		int tableCol_w = 0;
		int idx_col_st = e;
		int idx_col_end = 0;
		int idx_data_st = e;
		int idx_data_end = 0;
		// Columns after the repeated ones are added to the current table until their weight
		// reaches the budget. With endCol 1, a leading weight of 100 and columns weighing 325, the
		// budget is 1300, so four columns (1300) close a table and the next columns start a new
		// one.
		for (int i = e; i < vPdfCol.size(); i++) {
			PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(i);
			int col_w = column.getWeight();
			if (column.getChildren().isEmpty()) {
				idx_data_end++;// 列索引
				maxColNum++;
				maxHeaderRow = Math.max(maxHeaderRow, 1);// 如果没有子列 那么就只有
															// 一行标题
			} else {
				// A grouped column advances the data index by its child count.
				// idx_data_end counts from 0 and gets e added when stored.
				idx_data_end += column.getChildren().size();// 列索引
				maxColNum += column.getChildren().size();
				maxHeaderRow = Math.max(maxHeaderRow, 2);// 如果有子列，那么就有两行标题
			}
			idx_col_end = i + 1;
			tableCol_w += col_w;

			// A chunk is closed when its accumulated weight reaches the budget.
			if (tableCol_w >= maxCol_w) {
				// Closing a table resets the weight and leaf count and moves both start indexes to
				// where this table ended.
				map.add(new Integer[] { idx_col_st, idx_col_end, tableCol_w,
						maxColNum, idx_data_st, idx_data_end + e });
				maxColNum = 0;
				tableCol_w = 0;
				maxTableNum++;
				idx_col_st = idx_col_end;
				idx_data_st = idx_data_end + e;
			}
			// At the last column, any columns not yet assigned form a final, narrower table; if
			// the last column exactly closed a table, the weight is 0 and nothing more is added.
			if ((tableCol_w < maxCol_w) && maxColNum != 0
					&& tableCol_w != 0 && i == (vPdfCol.size() - 1)) {
				map.add(new Integer[] { idx_col_st, idx_col_end, tableCol_w,
						maxColNum, idx_data_st, idx_data_end + e });
			}
		}

		// maxHeaderRow is shared by all tables and depends only on the columns after the repeated
		// ones, so every table has one header row or every table has two.
		for (int i = 0; i < map.size(); i++) {
			Integer[] idx = map.get(i);

			PdfPTable allTable = new PdfPTable(1);

			int c = 0;
			int n = 0;
			// Widths are gathered for the repeated columns first and then for this table's
			// columns, in the same order the header and data cells are added later.
			float[] widthSize = new float[idx[3] + e];
			float[] widthSize2 = new float[idx[1] - idx[0] + e];
			for (int j = 0; j < e; j++) {
				PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(j);
				if (column.getChildren().isEmpty()) {
					widthSize[c++] = column.getWeight();
					widthSize2[n++] = column.getWeight();
				} else {
					int size = 0;
					Iterator itObjChild = column.getChildren().iterator();
					while (itObjChild.hasNext()) {
						PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
								.next();
						widthSize[c++] = column2.getWeight();
						size += column2.getWeight();
					}
					widthSize2[n++] = size;
				}
			}

			for (int j = idx[0]; j < idx[1]; j++) {
				PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(j);
				if (column.getChildren().isEmpty()) {
					widthSize[c++] = column.getWeight();
					widthSize2[n++] = column.getWeight();
				} else {
					int size = 0;
					Iterator itObjChild = column.getChildren().iterator();
					while (itObjChild.hasNext()) {
						PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
								.next();
						widthSize[c++] = column2.getWeight();
						size += column2.getWeight();
					}
					widthSize2[n++] = size;
				}
			}

			// 表头1
			PdfPTable table = new PdfPTable(widthSize2);
			// Header cells for the repeated columns come first, with grouped columns drawn as
			// nested tables as in the single-table builder.
			for (int j = 0; j < e; j++) {
				PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(j);
				PdfPCell cell = new PdfPCell(getParagraph(column.getName(),
						Paragraph.ALIGN_CENTER, FontSize_normal_8, true,
						Color.BLACK));
				cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBackgroundColor(colorHeadBack);
				cell.setBorderColor(colorBorder);
				if (column.getChildren().isEmpty()) {
					table.addCell(cell);
				} else {
					PdfPTable iTable = new PdfPTable(column.getChirldWidths());
					cell.setColspan(column.getChildren().size());
					iTable.addCell(cell);

					Iterator itObjChild = column.getChildren().iterator();
					while (itObjChild.hasNext()) {
						PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
								.next();
						cell = new PdfPCell(getParagraph(column2.getName(),
								Paragraph.ALIGN_CENTER, FontSize_normal_8,
								true, Color.BLACK));
						cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
						cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
						cell.setBackgroundColor(colorHeadBack);
						cell.setBorderColor(colorBorder);
						iTable.addCell(cell);
					}
					table.addCell(new PdfPCell(iTable));
				}
			}
			// Then the header cells for this table's own columns.
			for (int jj = idx[0]; jj < idx[1]; jj++) {
				PdfPTableColumn column = (PdfPTableColumn) vPdfCol.get(jj);
				PdfPCell cell = new PdfPCell(getParagraph(column.getName(),
						Paragraph.ALIGN_CENTER, FontSize_normal_8, true,
						Color.BLACK));
				cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBackgroundColor(colorHeadBack);
				cell.setBorderColor(colorBorder);
				if (column.getChildren().isEmpty()) {
					table.addCell(cell);
				} else {
					PdfPTable iTable = new PdfPTable(column.getChirldWidths());
					cell.setColspan(column.getChildren().size());
					iTable.addCell(cell);

					Iterator itObjChild = column.getChildren().iterator();
					while (itObjChild.hasNext()) {
						PdfPTableColumn column2 = (PdfPTableColumn) itObjChild
								.next();
						cell = new PdfPCell(getParagraph(column2.getName(),
								Paragraph.ALIGN_CENTER, FontSize_normal_8,
								true, Color.BLACK));
						cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
						cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
						cell.setBackgroundColor(colorHeadBack);
						cell.setBorderColor(colorBorder);
						iTable.addCell(cell);
					}
					table.addCell(new PdfPCell(iTable));
				}
			}

			// For two header rows the header table goes in a borderless, left-aligned cell of the
			// outer table, and a new table with one column per leaf takes the data.
			if (maxHeaderRow == 2) {
				PdfPCell cell = new PdfPCell(table);
				cell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBorder(Rectangle.NO_BORDER);
				allTable.addCell(cell);

				table = new PdfPTable(widthSize);
			}
			// 数据
			for (int ii = 0; ii < vDatas.size(); ii++) {
				Object data = vDatas.get(ii);
				Object[] objs = null;
				if (data instanceof Object[]) {
					objs = (Object[]) data;
				} else if (data instanceof List) {
					List list = (List) data;
					objs = list.toArray(new Object[0]);
				}
				PdfPCell cell = null;
				// Every row repeats its first endCol values, read as one value per repeated
				// column, before this table's own slice of the row.
				for (int iii = 0; iii < e; iii++) {
					Object obj = objs[iii];
					if (obj instanceof PdfTableCell) {
						PdfTableCell tmp = (PdfTableCell) obj;
						cell = new PdfPCell(tmp.getCellValue());
						cell.setBackgroundColor((tmp.getBackgroundColor() == null ? Color.WHITE
								: tmp.getBackgroundColor()));
					} else {
						if (obj != null) {
							cell = new PdfPCell(getParagraph(obj.toString(),
									Paragraph.ALIGN_CENTER, FontSize_normal_8,
									false, Color.BLACK));
						} else {
							cell = new PdfPCell(getParagraph("-"));
						}
					}
					cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
					cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
					cell.setBorderColor(colorBorder);
					table.addCell(cell);
				}
				// The slice runs from the data start to the data end index recorded for this
				// table, so each table shows only the values under its own columns.
				for (int iii = idx[4]; iii < idx[5]; iii++) {
					Object obj = objs[iii];
					if (obj instanceof PdfTableCell) {
						PdfTableCell tmp = (PdfTableCell) obj;
						cell = new PdfPCell(tmp.getCellValue());
						cell.setBackgroundColor((tmp.getBackgroundColor() == null ? Color.WHITE
								: tmp.getBackgroundColor()));
					} else {
						if (obj != null) {
							cell = new PdfPCell(getParagraph(obj.toString(),
									Paragraph.ALIGN_CENTER, FontSize_normal_8,
									false, Color.BLACK));
						} else {
							cell = new PdfPCell(getParagraph("-"));
						}
					}
					cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
					cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
					cell.setBorderColor(colorBorder);
					table.addCell(cell);
				}

			}

			// Two-row tables go into vAllTable and single-row ones into vTable; the flag is the
			// same for every table, so only one list is filled.
			if (maxHeaderRow == 2) {
				allTable.addCell(new PdfPCell(table));
				vAllTable.add(allTable);
			} else {
				vTable.add(table);
			}

		}
		// Since budget plus cw is always 1400, each width is (table weight + cw) × 100 / 1500; a
		// 1300-weight table with cw 100 gets about 93.3 percent, left-aligned.
		if (maxHeaderRow == 2) {
			for (int i = 0; i < vAllTable.size(); i++) {
				vAllTable.get(i)
						.setWidthPercentage(
								(float) (((map.get(i)[2]) + cw) * 100) / (maxCol_w + 100 + cw));
				vAllTable
						.get(i)
						.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			}
			return vAllTable;
		}

		// 设置每个表格的宽度，用百分比
		for (int i = 0; i < vTable.size(); i++) {
			vTable.get(i)
					.setWidthPercentage(
							(float) (((map.get(i)[2]) + cw) * 100) / (maxCol_w + 100 + cw));
			vTable.get(i).setHorizontalAlignment(Paragraph.ALIGN_LEFT);
		}
		return vTable;
	}

	/**
	 * Builds a flat old-style Table with no cell colouring, 8-point PDF font.
	 */
	public static Table getTable(List<PdfPTableColumn> vPdfCol,
			List<Object[]> vDatas) throws BadElementException {
		return getTable(vPdfCol, vDatas, null);
	}

	public static Table getTable(List<PdfPTableColumn> vPdfCol,
			List<Object[]> vDatas, HashMap<Integer, HashMap<Integer, Color>> hsColor)
			throws BadElementException {
		return getTable(vPdfCol, vDatas, hsColor, false, FontSize_normal_8);
	}

	/**
	 * One table column per top-level column definition; children are ignored, and hsColor maps row
	 * index to column index to a text colour.
	 */
	public static Table getTable(List<PdfPTableColumn> vPdfCol,
			List<Object[]> vDatas, HashMap<Integer, HashMap<Integer, Color>> hsColor,
			boolean isRtfFont, float fontSize) throws BadElementException {
		Table table = new Table(vPdfCol.size());
		table.setBorderWidth(1);
		table.setBorderColor(Color.BLUE);
		table.setPadding(0);
		table.setSpacing(0);
		Iterator<PdfPTableColumn> itObj = vPdfCol.iterator();
		Cell cell = null;
		// Each header cell gets the column weight as its width string and the shared header
		// background.
		while (itObj.hasNext()) {
			PdfPTableColumn column = itObj.next();
			cell = new Cell(getParagraph(column.getName(),
					Paragraph.ALIGN_CENTER, fontSize, true, Color.BLACK,
					isRtfFont));

			cell.setBackgroundColor(colorHeadBack);
			cell.setWidth(column.getWeight() + "");
			cell.setHeader(true);
			cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
			table.addCell(cell);
			// Once the last header cell is added, endHeaders marks the rows so far as the table
			// header.
			if (!itObj.hasNext()) {
				table.endHeaders();
			}
		}

		// Each row is an Object[] whose cells fill the table in order; null shows as "-".
		Iterator<Object[]> it = vDatas.iterator();
		int rownum = 0;
		while (it.hasNext()) {
			Object[] objs = it.next();
			HashMap<Integer, Color> hsC = hsColor == null ? null : hsColor
					.get(rownum);
			for (int i = 0; i < objs.length; i++) {
				Object obj = objs[i];
				if (obj != null) {
					cell = new Cell(getParagraph(obj.toString(),
							Paragraph.ALIGN_CENTER, fontSize, false,
							Color.BLACK, isRtfFont));
				} else {
					cell = new Cell(getParagraph("-",
							Paragraph.ALIGN_CENTER, fontSize, false,
							Color.BLACK, isRtfFont));
				}
				cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBorderColor(colorBorder);
				// A colour for this row and column replaces the font of every chunk in the cell
				// with a non-bold font in that colour, at the same size and RTF choice.
				Color color = hsC == null ? null : hsC.get(i);
				if (color != null) {
					ArrayList<Chunk> ac = cell.getChunks();
					for (Chunk chunk : ac) {
						chunk.setFont(getChineseFont(fontSize, false, color,
								isRtfFont));
					}
				}
				table.addCell(cell);
			}
			rownum++;
		}
		return table;
	}
	
	/**
	 * Forwards with no header background colour, leaving the header cells at their default
	 * background.
	 */
	public static Table getTable_dbt(List<PdfPTableColumn> vPdfCol,
			List<Object[]> vDatas, HashMap<Integer, HashMap<Integer, Color>> hsColor,
			boolean isRtfFont, float fontSize) throws BadElementException {
		return getTable_dbt(vPdfCol, vDatas, hsColor,isRtfFont, fontSize,null);
	}
	/**
	 * Builds an old-style Table that supports two header rows: a grouped column's name spans its
	 * children in row one, the child names fill row two, and ungrouped columns span both rows.
	 */
	public static Table getTable_dbt(List<PdfPTableColumn> vPdfCol,
			List<Object[]> vDatas, HashMap<Integer, HashMap<Integer, Color>> hsColor,
			boolean isRtfFont, float fontSize,Color headBackColor) throws BadElementException {
		//获取宽度
		int znum=0;
		// First pass: znum is the total leaf weight, size the number of leaf columns, and isDbt
		// turns true when any column has children of type PdfPTableColumn.
		List<Float> lsWidth=new ArrayList<Float>();
		boolean isDbt=false;
		int size=0;
		for(PdfPTableColumn col:vPdfCol){
			if(col.getChildren()!=null&&!col.getChildren().isEmpty()){
				for(Object col2:col.getChildren()){
					if(col2 instanceof PdfPTableColumn){
						znum+=((PdfPTableColumn)col2).getWeight();
						size++;
						isDbt=true;
					}
				}
			}else{
				znum+=col.getWeight();
				size++;
			}
		}
		// The table has one column per leaf, so a group with three children takes three columns.
		Table table = new Table(size);
		table.setBorderWidth(1);
		table.setBorderColor(Color.BLACK);
		table.setPadding(0);
		table.setSpacing(0);
		Iterator<PdfPTableColumn> itObj = vPdfCol.iterator();
		Cell cell = null;
		List<Cell> lscell=new ArrayList<Cell>();
		while (itObj.hasNext()) {
			PdfPTableColumn column = itObj.next();
			cell = new Cell(getParagraph(column.getName(),Paragraph.ALIGN_CENTER, fontSize, true, Color.BLACK,isRtfFont));
			if(headBackColor!=null){
				cell.setBackgroundColor(headBackColor);
			}
			
			cell.setHeader(true);
			cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
			// An ungrouped column gets an integer percent width of the total, e.g. weight 30 of
			// 120 gives "25%", and a row span of 2 when another column is grouped, so it covers
			// both header rows.
			if(column.getChildren()==null||column.getChildren().isEmpty()){
				String width=znum==0?column.getWeight()+"":column.getWeight() * 100 / znum+"%";
				cell.setWidth(width);
				lsWidth.add(column.getWeight() * 100f / znum);
				cell.setRowspan(isDbt?2:1);
				table.addCell(cell);
			}else{
				// A grouped column's cell takes one row and spans its children; the child cells
				// are collected and added only after the whole first header row is in place.
				cell.setRowspan(1);
				int childSzie=column.getChildren().size();
				cell.setColspan(childSzie);
				table.addCell(cell);
				Iterator<PdfPTableColumn> itObj2 = column.getChildren().iterator();
				while(itObj2.hasNext()){
					PdfPTableColumn column2=itObj2.next();
					cell = new Cell(getParagraph(column2.getName(),
							Paragraph.ALIGN_CENTER, fontSize, true, Color.BLACK,
							isRtfFont));
					String width=znum==0?column2.getWeight()+"":column2.getWeight() * 100 / znum+"%";
					cell.setWidth(width);
					lsWidth.add(column2.getWeight() * 100f / znum);
					cell.setHeader(true);
					cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
					cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
					lscell.add(cell);
				}
			}
		}
		// Adding the collected child cells now fills the second header row, in the gaps the
		// row-spanning cells leave.
		if(isDbt){
			for(Cell c:lscell){
				table.addCell(c);
			}
		}
		// Marks both header rows as the table header.
		table.endHeaders();
		// lsWidth holds one float percentage per leaf in header order, matching the table columns,
		// and becomes the relative widths.
		float[] floats=new float[lsWidth.size()];
		for(int n=0;n< lsWidth.size();n++){
			floats[n]=lsWidth.get(n);
		}
		table.setWidths(floats);
		// Data rows work as in getTable: null shows as "-", borders are black, and hsColor
		// recolours the text of single cells.
		Iterator<Object[]> it = vDatas.iterator();
		int rownum = 0;
		while (it.hasNext()) {
			Object[] objs = it.next();
			HashMap<Integer, Color> hsC = hsColor == null ? null : hsColor
					.get(rownum);
			for (int i = 0; i < objs.length; i++) {
				Object obj = objs[i];
				if (obj != null) {
					cell = new Cell(getParagraph(obj.toString(),
							Paragraph.ALIGN_CENTER, fontSize, false,
							Color.BLACK, isRtfFont));
				} else {
					cell = new Cell(getParagraph("-",
							Paragraph.ALIGN_CENTER, fontSize, false,
							Color.BLACK, isRtfFont));
				}
				cell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
				cell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
				cell.setBorderColor(Color.BLACK);
				Color color = hsC == null ? null : hsC.get(i);
				if (color != null) {
					ArrayList<Chunk> ac = cell.getChunks();
					for (Chunk chunk : ac) {
						chunk.setFont(getChineseFont(fontSize, false, color,
								isRtfFont));
					}
				}
				table.addCell(cell);
			}
			rownum++;
		}
		return table;
	}

}
