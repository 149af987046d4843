/*
 * Stores one row whose note and n columns are NULL in an in-memory H2 database. It checks the null
 * flags by row and column index along two paths: the TResultSet from BaseDAO.execQuery, and the
 * raw TResultSetData from TLDAServerApp.execQuery read with the static TResultSet.isNull.
 */
package com.dortavo.lda;

import static org.junit.Assert.*;

import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.test.LocalH2;

import org.junit.BeforeClass;
import org.junit.Test;

/** A query's NULL values are flagged as null in the result set. */
public class TResultSetTest {
	@BeforeClass
	public static void oneRowWithANull() throws Exception {
		LocalH2.open("rsnull", "create table tnote(id varchar(10), note varchar(20), n integer)", "insert into tnote values('1', null, null)");
		LocalH2.localJdbc("jdbc:h2:mem:rsnull;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void nullValuesAreFlagged() throws Exception {
		TResultSet rs = BaseDAO.execQuery("select id, note from tnote", null);
		assertFalse(rs.isNull(0, 0));
		assertTrue(rs.isNull(0, 1));
	}

	@Test
	public void nullValuesAreFlaggedOverJdbc() throws Exception {
		// n is included so a NULL in a numeric column is checked as well as one in a text column.
		TResultSetData rsd = (TResultSetData) TLDAServerApp.execQuery("select id, note, n from tnote", null, null).obj;
		assertFalse(TResultSet.isNull(rsd, 0, 0));
		assertTrue(TResultSet.isNull(rsd, 0, 1));
		assertTrue(TResultSet.isNull(rsd, 0, 2));
	}
}
