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
}
