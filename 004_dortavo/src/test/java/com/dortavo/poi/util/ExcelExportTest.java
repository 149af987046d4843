/*
 * Writes workbooks with ExcelExport into a temporary folder and reads them back with POI to check
 * sheet naming and row placement. The first test passes two unnamed and two same-named sheets and
 * expects four sheets: one unnamed sheet gets a generated name and the duplicate gets a numbered
 * suffix. The second test writes two unnamed tables into one sheet and expects each data row to
 * keep its own place.
 */
package com.dortavo.poi.util;

import static org.junit.Assert.*;

import com.dortavo.poi.bean.ExcelColumn;
import com.dortavo.poi.bean.ExcelDataBean;
import com.dortavo.poi.bean.ExcelSheetDataBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unnamedAndSameNamedSheetsEachGetTheirOwnSheet() throws Exception {
		List<ExcelSheetDataBean> sheets = new ArrayList<ExcelSheetDataBean>();
		for (String name : new String[] { null, null, "成绩", "成绩" }) {
			List<Object[]> rows = new ArrayList<Object[]>();
			rows.add(new Object[] { "1001", 90 });
			sheets.add(ExcelBeanUtil.getOneSheetData(name, new ExcelDataBean(null, Arrays.asList(new ExcelColumn("考号", 100)), rows)));
		}
		File xls = new File(tmp.getRoot(), "cj.xls");
		ExcelExport.writeExcel(xls.getPath(), sheets);
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls));
		assertEquals(4, wb.getNumberOfSheets());
		assertEquals("工作表2", wb.getSheetName(1));
		assertEquals("成绩 (2)", wb.getSheetName(3));
	}

	@Test
	public void unnamedTablesInOneSheetKeepEachOthersRows() throws Exception {
		Vector<Object[]> entries = new Vector<Object[]>();
		for (String kh : new String[] { "1001", "1002" }) {
			Vector<Object[]> rows = new Vector<Object[]>();
			rows.add(new Object[] { kh, "90" });
			Vector<String[]> heads = new Vector<String[]>();
			heads.add(new String[] { "考号", "成绩" });
			// Each entry holds the tables' rows, nulls in the second and third slots, the header
			// rows and the column widths; both tables then end up in sheet1.
			entries.add(new Object[] { new Vector[] { rows }, null, null, heads, new int[] { 100, 100 } });
		}
		File xls = new File(tmp.getRoot(), "two.xls");
		ExcelExport.executeWriteMuiltSheet(xls.getPath(), entries);
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheet("sheet1");
		assertEquals("1001", sheet.getRow(1).getCell(0).getStringCellValue());
		// 1002 in row 3 shows the second table was written below the first instead of over row 1.
		assertEquals("1002", sheet.getRow(3).getCell(0).getStringCellValue());
	}
}
