/*
 * Writes dBase files to a temporary folder and reads them back, checking that each field type
 * round-trips as text and that a file name with extra dots is accepted. It also checks that
 * oversized values, non-numbers, unknown field types and non-.dbf names raise JDBFException.
 */
package com.dortavo.dbf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Vector;

import com.dortavo.pub.TRowData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBFWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenRecordsReadBack() throws Exception {
		File f = tmp.newFile("t.dbf");
		// Uses one field of each type letter: C text of width 10, N numeric of width 8 with 2
		// decimals, and D and L given zero sizes.
		JDBField[] fields = { new JDBField("XM", 'C', 10, 0), new JDBField("CJ", 'N', 8, 2),
				new JDBField("RQ", 'D', 0, 0), new JDBField("HG", 'L', 0, 0) };
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JANUARY, 5);
		DBFWriter w = new DBFWriter(new FileOutputStream(f), fields, 2);
		w.addRecord(new Object[] { "张三", new BigDecimal("12.5"), c.getTime(), Boolean.TRUE });
		w.addRecord(new Object[] { null, 7, null, "0" });
		w.close();

		DBFReader r = new DBFReader(f.getPath(), "GBK");
		Vector rows = r.read();
		r.close();
		assertEquals(2, rows.size());
		// All values read back as strings: the number padded to two decimals, the date as eight
		// digits, and true as T.
		assertArrayEquals(new Object[] { "张三", "12.50", "20240105", "T" }, ((TRowData) rows.get(0)).objs);
		// Null text and a null date come back empty, the Integer 7 as 7.00, and the string 0 as F.
		assertArrayEquals(new Object[] { "", "7.00", "", "F" }, ((TRowData) rows.get(1)).objs);
	}

	@Test
	public void fileNameWithSeveralDotsIsRead() throws Exception {
		File f = tmp.newFile("ks.2024.dbf");
		DBFWriter w = new DBFWriter(new FileOutputStream(f), new JDBField[] { new JDBField("XM", 'C', 10, 0) }, 1);
		w.addRecord(new Object[] { "李四" });
		w.close();

		DBFReader r = new DBFReader(f.getPath(), "GBK");
		Vector rows = r.read();
		r.close();
		assertEquals(1, rows.size());
		assertEquals("李四", ((TRowData) rows.get(0)).objs[0]);
	}

	@Test
	public void badValuesAndFieldsAreRefused() throws Exception {
		DBFWriter w = new DBFWriter(new FileOutputStream(tmp.newFile("e.dbf")),
				new JDBField[] { new JDBField("N", 'N', 4, 1) }, 1);
		try {
			// 123.4 needs five characters, one more than the field's width of 4.
			w.addRecord(new Object[] { new BigDecimal("123.4") });
			fail("value longer than the field");
		} catch (JDBFException e) {
		}
		try {
			w.addRecord(new Object[] { "abc" });
			fail("not a number");
		} catch (JDBFException e) {
		}
		try {
			new JDBField("X", 'Q', 4, 0);
			fail("unknown type");
		} catch (JDBFException e) {
		}
		try {
			new DBFReader("data.txt", null);
			fail("not a .dbf name");
		} catch (JDBFException e) {
		}
	}
}
