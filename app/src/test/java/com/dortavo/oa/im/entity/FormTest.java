/*
 * Parses a fixed form definition and a form-value document, and checks what Form, FormStep, Field
 * and FormVal read from them: columns, titles, steps, field attributes and code-to-value pairs.
 */
package com.dortavo.oa.im.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class FormTest {

	/**
	 * One field sits outside any step, the form has no cols, and the second step's cols is not a
	 * number.
	 */
	private static final String FORM = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<form title=\"申请\">"
			+ "<field name=\"标题\" code=\"bt\" ty=\"c\"/>"
			+ "<step name=\"一\" cols=\"3\">"
			+ "<field name=\"名称\" code=\"XMMC\" ty=\"c\" isNull=\"false\" len=\"64\"/>"
			+ "<field name=\"等级\" code=\"dj\" ty=\"c\" ctrl=\"select\" cbstr=\"A,B\" min=\"1\" max=\"9\"/>"
			+ "</step>"
			+ "<step name=\"二\" cols=\"x\">"
			+ "<field name=\"日期\" code=\"rq\" ty=\"d\" isNull=\"no\"/>"
			+ "</step>"
			+ "</form>";

	@Test
	public void formXmlGivesStepsAndFields() {
		Form form = new Form(FORM);
		assertEquals(2, form.getCols()); // no cols: default 2
		assertEquals("申请", form.getTitle());
		// The form's field list counts all four fields, including bt outside the steps.
		assertEquals(4, form.getFieldList().size());
		assertEquals(2, form.getStepList().size());

		FormStep s1 = form.getStepList().get(0);
		assertEquals(3, s1.getCols());
		assertEquals(2, s1.getFieldList().size());
		Field mc = s1.getFieldList().get(0);
		assertEquals("xmmc", mc.getCode()); // the document is read lower-cased
		assertFalse(mc.isIsNull());
		assertEquals(64, mc.getLen());
		Field dj = s1.getFieldList().get(1);
		assertTrue(dj.isIsNull());
		assertEquals("select", dj.getCtrl());
		// Attribute values such as cbstr are lower-cased as well.
		assertEquals("a,b", dj.getCbstr());
		assertEquals("1", dj.getMin());
		assertEquals("9", dj.getMax());

		FormStep s2 = form.getStepList().get(1);
		assertEquals(2, s2.getCols()); // non-numeric cols: default 2
		assertTrue(s2.getFieldList().get(0).isIsNull()); // only "false" makes a field required
	}

	@Test
	public void formValXmlGivesCodeToValue() {
		// The empty element maps to an empty string, and the &amp; entity is decoded in the value
		// while the line break is kept.
		FormVal val = new FormVal("<?xml version=\"1.0\" encoding=\"utf-8\"?><form>"
				+ "<field code=\"bt\">春晓</field><field code=\"empty\"></field>"
				+ "<field code=\"nr\">line1\nline2 &amp; more</field></form>");
		Map<String, String> map = val.getMap();
		assertEquals(3, map.size());
		assertEquals("春晓", map.get("bt"));
		assertEquals("", map.get("empty"));
		assertEquals("line1\nline2 & more", map.get("nr"));
	}
}
