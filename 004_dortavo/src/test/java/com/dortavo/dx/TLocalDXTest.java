/*
 * Loads twelve users, U01 to U12, into an in-memory H2 database in Oracle mode and points local
 * JDBC at it once for the class. It then reads them page by page through TLocalDX.execQuery.
 */
package com.dortavo.dx;

import static org.junit.Assert.*;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.TableDataSet;
import com.dortavo.test.LocalH2;

import org.junit.BeforeClass;
import org.junit.Test;

/** Local page-by-page queries: the page asked for, and the server's error. */
public class TLocalDXTest {
	@BeforeClass
	public static void twelveUsers() throws Exception {
		String url = "jdbc:h2:mem:dx;MODE=Oracle;DB_CLOSE_DELAY=-1";
		LocalH2.open("dx", "create table tuser(userid varchar(10))",
				"insert into tuser select 'U' || lpad(x, 2, '0') from system_range(1, 12)");
		LocalH2.localJdbc(url);
	}

	@Test
	public void readsThePageAskedFor() {
		TableDataSet t = new TableDataSet();
		// With pages of 5, page 3 holds rows 11 and 12, so two rows come back and the first is
		// U11.
		TLocalDX.execQuery("select userid from tuser order by userid", null, 5, 3).loadDataSet(t);
		assertEquals(2, t.getRowCount());
		t.first();
		assertEquals("U11", t.getObject(0));
	}

	@Test(expected = DataSetException.class)
	public void failedQueryThrows() {
		TLocalDX.execQuery("select userid from no_such_table", null, 5, 1);
	}
}
