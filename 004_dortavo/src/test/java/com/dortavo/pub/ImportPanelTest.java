/*
 * Checks that ImportPanel.myOwenCheck accepts a preview row with an empty string in a nullable
 * field of type 8. The column names are set through reflection on the private colNames field.
 */
package com.dortavo.pub;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** ImportPanel's check of the preview rows. */
public class ImportPanelTest {
	private static Tfield field(String name, int types, boolean isNull) {
		Tfield f = new Tfield();
		f.setName(name);
		f.setTypes(types);
		f.setNull(isNull);
		return f;
	}

	@Test
	public void blankNumberInAFieldThatMayBeEmptyPasses() throws Exception {
		ImportPanel panel = new ImportPanel();
		Vector fields = new Vector();
		fields.add(field("学号", 12, false));
		fields.add(field("成绩", 8, true));
		panel.setVFieldData(fields);
		Field colNames = ImportPanel.class.getDeclaredField("colNames");
		colNames.setAccessible(true);
		// Set to the two field names in field order, so the check can match preview columns to
		// fields.
		colNames.set(panel, new String[] { "学号", "成绩" });
		TRowData rd = new TRowData(3);
		rd.objs[0] = "S002";
		rd.objs[1] = "";
		Vector rows = new Vector();
		rows.add(rd);
		panel.previewTable.setTableData(rows);
		assertTrue(panel.myOwenCheck());
	}
}
