/*
 * Exports one two-row, two-column table to Excel, PDF and text files in a temporary folder and
 * reads each back. The checks cover the sheet's non-blank cells in row order, the first bytes of
 * the PDF and the lines of the text file. A fourth test hides a column and checks that
 * TSwingUtil.genTable builds a view holding only the visible column.
 */
package com.dortavo.report;

import static org.junit.Assert.*;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.report.pdf.TableToPDF;
import com.dortavo.report.xls.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A table panel's export to Excel, to PDF and to text. */
public class TableExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so the column removed in
	 * exportViewLeavesOutHiddenColumn does not reach the other tests.
	 */
	private final JTable table = new JTable(new Object[][] { { "张三", "90" }, { "李四", "75" } }, new Object[] { "姓名", "成绩" });

	@Test
	public void exportToExcel() throws Exception {
		File xls = tmp.newFile("t.xls");
		assertTrue(ExcelUtil.exportToXSL(table, 0, xls.getPath(), "成绩表"));
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			StringBuilder sb = new StringBuilder();
			// Missing rows and cells that print as null or empty are skipped, so the expected
			// string is the title, the headers and then the cells, each followed by '|'.
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
				if (sheet.getRow(r) != null) {
					for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++) {
						String v = String.valueOf(sheet.getRow(r).getCell(c));
						if (!"null".equals(v) && !v.isEmpty()) {
							sb.append(v).append('|');
						}
					}
				}
			}
			assertEquals("成绩表|姓名|成绩|张三|90|李四|75|", sb.toString());
		}
	}

	@Test
	public void exportToPdf() throws Exception {
		File pdf = tmp.newFile("t.pdf");
		TableToPDF.exportTableToPDF(table, pdf.getPath(), "成绩表");
		byte[] b = Files.readAllBytes(pdf.toPath());
		// Only the %PDF header is checked; the content itself is not parsed.
		assertEquals("%PDF", new String(b, 0, 4, "ISO-8859-1"));
	}

	@Test
	public void exportViewLeavesOutHiddenColumn() throws Exception {
		table.removeColumn(table.getColumn("成绩"));
		JTable view = TSwingUtil.genTable(table, new String[] { "姓名", "成绩" }, null, false);
		assertEquals(1, view.getColumnCount());
		assertEquals("李四", view.getValueAt(1, 0));
	}

	@Test
	public void exportToText() throws Exception {
		File txt = tmp.newFile("t.txt");
		// toTextFile must return 0, and the file must hold three lines: the header row and two
		// data rows, each with two cells joined by a tab.
		assertEquals(0, TTable.toTextFile(table, txt.getPath(), "\t"));
		List<String> lines = Files.readAllLines(txt.toPath(), Charset.defaultCharset());
		assertEquals(3, lines.size());
		assertEquals(2, lines.get(0).split("\t").length);
		assertTrue(lines.get(1).endsWith("\t90"));
		assertTrue(lines.get(2).endsWith("\t75"));
	}
}
