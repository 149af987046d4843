/*
 * Checks that YXXPushMessage writes its type, title, content and parameters into a JSON body and
 * reads them back. It also checks that unset fields are left out, and that a body that is not JSON
 * becomes the content.
 */
package com.dortavo.yxx.im.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class YXXPushMessageTest {

	@Test
	public void bodyJsonRoundTrip() throws Exception {
		YXXPushMessage pm = new YXXPushMessage();
		pm.setTy(YXXPushMessage.TY_TZ_KMCJ);
		pm.setTitle("成绩通知");
		pm.setNr("数学 120");
		// The three values come back as the string parameters testh, kmh and xth.
		pm.addParamXt(5, "02", (short) 3);

		String body = pm.getBody();
		new JSONObject(body); // valid JSON

		YXXPushMessage back = new YXXPushMessage();
		back.setBody(body);
		assertEquals(YXXPushMessage.TY_TZ_KMCJ, back.getTy());
		assertEquals("成绩通知", back.getTitle());
		assertEquals("数学 120", back.getNr());
		assertEquals("5", back.getParam("testh"));
		assertEquals("02", back.getParam("kmh"));
		assertEquals("3", back.getParam("xth"));
		assertEquals(true, back.isCj());
	}

	@Test
	public void systemTypeAndNullFieldsAreLeftOutOfBody() throws Exception {
		YXXPushMessage pm = new YXXPushMessage();
		pm.setNr("x");
		JSONObject jo = new JSONObject(pm.getBody());
		// Only the content key is written: the default type and the null title add no keys, and
		// the default type reads back as system.
		assertEquals(1, jo.length());
		YXXPushMessage back = new YXXPushMessage();
		back.setBody(pm.getBody());
		assertEquals(true, back.isSys());
		assertNull(back.getTitle());
	}

	@Test
	public void plainTextBodyBecomesContent() {
		YXXPushMessage pm = new YXXPushMessage();
		pm.setBody("hello");
		assertEquals("hello", pm.getNr());
		assertFalse(pm.isCj());
	}
}
