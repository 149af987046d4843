/*
 * Tests BaseRowSet on two in-memory rows across string, integer and timestamp columns. It covers
 * cursor movement, case-insensitive column lookup, typed conversion of values and nulls, errors
 * for a missing row or column, and map export of chosen columns.
 */
package eb.dao;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseRowSetTest {

	private static BaseRowSet rowSet() {
		BaseRowSet rs = new BaseRowSet();
		rs.setMeta(new TableColumnMetaData[] { TableColumnMetaData.asString("USERID"),
				TableColumnMetaData.asInteger("NUM"), TableColumnMetaData.asTimestamp("T") });
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { "u1", new BigDecimal("12"), new java.util.Date(1000L) });
		// The second row holds nulls in NUM and T to exercise null conversion.
		rows.add(new Object[] { "u2", null, null });
		rs.setvRow(rows);
		return rs;
	}

	@Test
	public void navigatesFromBeforeFirstRowToTheEnd() {
		BaseRowSet rs = rowSet();
		// The cursor starts at -1, before the first row, and next moves it to row 0.
		assertEquals(-1, rs.getCurRow());
		assertTrue(rs.next());
		assertEquals("u1", rs.getString(0));
		assertTrue(rs.next());
		assertEquals("u2", rs.getString("userid"));
		assertFalse(rs.next());
		assertTrue(rs.first());
		assertEquals("u1", rs.getString("USERID"));
		// After first the cursor is on row 0, and this puts it on the row holding u2.
		rs.move(1);
		assertEquals("u2", rs.getString(0));
		assertEquals("u1", rs.getString(0, 0));
	}

	@Test
	public void typedGettersConvertValuesAndNulls() {
		BaseRowSet rs = rowSet();
		rs.next();
		// BigDecimal 12 reads as int 12, short 12 and double 12.0, as the string "12", and as
		// boolean true. java.util.Date(1000) reads as Timestamp(1000).
		assertEquals(12, rs.getInt("num"));
		assertEquals((short) 12, rs.getShort(1));
		assertEquals(12.0, rs.getDouble("NUM"), 0);
		assertTrue(rs.getBoolean("num"));
		assertEquals("12", rs.getString("num"));
		assertEquals(new Timestamp(1000L), rs.getTimestamp("t"));
		rs.next();
		// The null row reads as 0, false and null.
		assertEquals(0, rs.getInt("num"));
		assertFalse(rs.getBoolean("num"));
		assertNull(rs.getString("num"));
		assertNull(rs.getTimestamp("t"));
	}

	@Test
	public void readingWithoutCurrentRowOrUnknownColumnFails() {
		BaseRowSet rs = rowSet();
		try {
			// Reading before any next call throws IllegalStateException; an unknown name throws
			// IllegalArgumentException.
			rs.getString(0);
			fail();
		} catch (IllegalStateException e) {
		}
		rs.next();
		assertFalse(rs.hasColumn("nope"));
		try {
			rs.getString("nope");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void mapListKeepsOnlyTheAskedColumns() {
		List<java.util.Map<String, Object>> l = rowSet().getMapList(new String[] { "userid" });
		assertEquals(2, l.size());
		assertEquals(1, l.get(0).size());
		// Map keys keep the caller's spelling, here lower-case "userid", and only asked columns
		// are kept.
		assertEquals("u2", l.get(1).get("userid"));
	}
}
