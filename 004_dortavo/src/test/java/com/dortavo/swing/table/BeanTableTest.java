/*
 * Builds a BeanTable over Tfield with one visible column "name", then feeds it a result set
 * created for a single VARCHAR field (type 12, java.sql.Types.VARCHAR) with zero records, and
 * expects the table to stay at zero rows.
 */
package com.dortavo.swing.table;

import static org.junit.Assert.*;

import com.dortavo.lda.TFieldDef;
import com.dortavo.lda.TResultSet;
import com.dortavo.pub.Tfield;

import org.junit.Test;

/** BeanTable's rows from a result set. */
public class BeanTableTest {
	@Test
	public void resultSetWithNoRecordsAddsNoRow() {
		BeanTable table = new BeanTable(Tfield.class, new TableStruct(new String[] { "name" }, null,
				null, new boolean[] { true }, null, null, null));
		TFieldDef name = new TFieldDef();
		name.name = "NAME";
		name.type = 12;
		table.addTResultSet(TResultSet.createInstance(new TFieldDef[] { name }, 0));
		assertEquals(0, table.getRowCount());
	}
}
