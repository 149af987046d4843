/*
 * Builds small .xls workbooks with POI in a temporary folder and reads them back through ReadExcel
 * and AbstractImportXls. One test imports into an H2 table over local JDBC. One checks that a
 * formula cell is read as its stored number. The last checks that a row never written between data
 * rows still gives a blank row in its place instead of moving later rows up.
 */
package com.dortavo.excel;

import static org.junit.Assert.*;

import com.dortavo.test.LocalH2;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import com.dortavo.lda.TSQLParamData;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import from Excel in local mode: the header row is skipped, the rest goes into the table. */
public class ReadExcelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importsRowsBelowTheHeader() throws Exception {
		String url = "jdbc:h2:mem:xls;MODE=Oracle;DB_CLOSE_DELAY=-1";
		// The connection creates the table and reads the result; DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive for the import's own connection.
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("create table tks(kh varchar(20), cj int)");
		LocalH2.localJdbc(url);

		File xls = tmp.newFile("kh.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		// Every cell is written as text, even the scores, while the insert declares the second
		// parameter INTEGER.
		String[][] rows = { { "考号", "成绩" }, { "1001", "90" }, { "1002", "75" } };
		for (int i = 0; i < rows.length; i++) {
			HSSFRow r = sheet.createRow(i);
			r.createCell(0).setCellValue(rows[i][0]);
			r.createCell(1).setCellValue(rows[i][1]);
		}
		try (FileOutputStream out = new FileOutputStream(xls)) {
			wb.write(out);
		}

		// Sheet 0 is read, and each data row's two cells fill the insert's two parameters in
		// column order.
		ReadExcel.importData(xls.getPath(), 0, "insert into tks(kh,cj) values(?,?)", new int[] { Types.VARCHAR, Types.INTEGER });
		ResultSet rs = st.executeQuery("select kh||'='||cj from tks order by kh");
		assertTrue(rs.next());
		assertEquals("1001=90", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("1002=75", rs.getString(1));
		assertFalse(rs.next());
		c.close();
	}

	@Test
	public void templateImportReadsNumericFormulas() throws Exception {
		File xls = tmp.newFile("cj.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		HSSFRow r = sheet.createRow(0);
		r.createCell(0).setCellValue("考号");
		r.createCell(1).setCellValue("总分");
		r = sheet.createRow(1);
		r.createCell(0).setCellValue(1001);
		// Setting a value after the formula stores 90 as the formula's result. The reader must
		// report it, like the numeric 1001, as plain integer text without a decimal part.
		r.createCell(1).setCellFormula("60+30");
		r.getCell(1).setCellValue(90);
		try (FileOutputStream out = new FileOutputStream(xls)) {
			wb.write(out);
		}
		ImportDefine[] define = { new ImportDefine(), new ImportDefine() };
		for (int i = 0; i < define.length; i++) {
			// Each define reads source column i and delivers it as text.
			define[i].setSrc(i);
			define[i].setValueType(Types.VARCHAR);
		}
		// With the flag true, the first returned row is the data row, so the header is skipped.
		Vector rows = AbstractImportXls.getDataFromFile(AbstractImportXls.TYPE_EXCEL, xls.getPath(), define, true);
		TSQLParamData[] row = (TSQLParamData[]) rows.get(0);
		assertEquals("1001", row[0].getValue());
		assertEquals("90", row[1].getValue());
	}

	@Test
	public void readsPastANeverWrittenRow() throws Exception {
		File xls = tmp.newFile("gap.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		// The null entry means sheet row 2 is never created, leaving a gap between the two data
		// rows.
		String[][] rows = { { "考号", "成绩" }, { "1001", "90" }, null, { "1002", "75" } };
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != null) {
				HSSFRow r = sheet.createRow(i);
				r.createCell(0).setCellValue(rows[i][0]);
				r.createCell(1).setCellValue(rows[i][1]);
			}
		}
		try (FileOutputStream out = new FileOutputStream(xls)) {
			wb.write(out);
		}
		assertArrayEquals(rows[0], ReadExcel.readXlsHeader(xls.getPath(), 0));
		Vector data = ReadExcel.readXlsData(xls.getPath(), 0);
		// readXlsData includes the header and the missing row, giving four entries; the gap
		// appears as two empty strings.
		assertEquals(4, data.size());
		assertEquals("[, ]", data.get(2).toString());
		assertEquals("[1002, 75]", data.get(3).toString());
		ImportDefine[] define = { new ImportDefine() };
		define[0].setSrc(1);
		define[0].setValueType(Types.VARCHAR);
		// Allowing empty values lets the blank row through, so index 2 of the template import is
		// sheet row 3, whose second column is 75.
		define[0].setIsEmpty(true);
		Vector template = AbstractImportXls.getDataFromFile(AbstractImportXls.TYPE_EXCEL, xls.getPath(), define, true);
		assertEquals("75", ((TSQLParamData[]) template.get(2))[0].getValue());
	}
}
