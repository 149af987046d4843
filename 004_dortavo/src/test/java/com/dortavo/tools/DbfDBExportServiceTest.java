/*
 * Exports one row through DbfDBExportService for a VARCHAR column of precision 4000. The calls go
 * in order: init with the metadata and 1, exportRow, then finish before reading. DBFReader then
 * reads the file back with GBK, and the Chinese value must come through unchanged.
 */
package com.dortavo.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;

import com.dortavo.dbf.DBFReader;
import com.dortavo.pub.TRowData;

import eb.dao.TableColumnMetaData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbfDBExportServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void varchar4000ColumnIsExported() throws Exception {
		TableColumnMetaData m = new TableColumnMetaData();
		m.setName("NAME");
		m.setType(Types.VARCHAR);
		m.setPrecision((short) 4000);
		String fn = new File(tmp.getRoot(), "x.dbf").getPath();
		DbfDBExportService s = new DbfDBExportService(fn);
		s.init(new TableColumnMetaData[] { m }, 1);
		s.exportRow(new Object[] { "张三" });
		s.finish();
		assertEquals("张三", ((TRowData) new DBFReader(fn, "GBK").read().get(0)).objs[0]);
	}
}
