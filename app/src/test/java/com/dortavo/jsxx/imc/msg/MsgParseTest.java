/*
 * Checks that IM message bodies round-trip. MsgParse keeps the version, the action and a list of
 * text and objects, and treats a body that is not JSON as plain text. MsgNrParse splits text from
 * inline {<.../>} object tags. NrObject keeps its id, href, description and parameters through its
 * body.
 */
package com.dortavo.jsxx.imc.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MsgParseTest {

	@Test
	public void bodyRoundTripKeepsVersionActionAndContent() {
		MsgParse msg = new MsgParse();
		msg.setVer(2);
		msg.setAction("X");
		msg.add("你好");
		msg.add(new NrFeel("smile"));
		NrFile file = new NrFile("a/b.doc");
		file.setDesc("文档");
		file.setFileType("doc");
		msg.add(file);

		MsgParse back = new MsgParse();
		back.setBody(msg.getBody());

		assertEquals(msg.getBody(), back.getBody());
		assertEquals(2, back.getVer());
		assertEquals("X", back.getAction());
		// getText shows the emoticon as [F] and the file as [W:...] with its description.
		assertEquals("你好[F][W:文档]", back.getText());
		// The third item comes back as a generic object, so copyFrom rebuilds an NrFile from it.
		NrFile file2 = NrFile.copyFrom(back.list().get(2));
		assertEquals("a/b.doc", file2.getHref());
		assertEquals("doc", file2.getFileType());
	}

	@Test
	public void bodyThatIsNotJsonBecomesText() {
		MsgParse msg = new MsgParse();
		msg.setBody("plain {text");
		assertEquals("plain {text", msg.getText());
		// A non-JSON body leaves the version at VER_INIT.
		assertEquals(MsgParse.VER_INIT, msg.getVer());
	}

	@Test
	public void nrBodySplitsTextAndObjects() {
		MsgNrParse nr = new MsgNrParse();
		nr.setBody("hi{<F H=\"smile\"/>}there");
		List<NrObject> list = nr.list();
		assertEquals(3, list.size());
		assertTrue(list.get(0) instanceof NrText);
		assertEquals("hi", list.get(0).getBody());
		assertEquals("F", list.get(1).getId());
		assertEquals("smile", list.get(1).getHref());
		assertEquals("there", list.get(2).getBody());
		// Joining the three parts again gives back the exact input body.
		assertEquals("hi{<F H=\"smile\"/>}there", nr.getBody());
	}

	@Test
	public void nrObjectParamsAndDescSurviveRoundTrip() {
		NrObject o = new NrObject("url", "http://localhost/x", "链接");
		o.addParam("k1", "v1");
		o.addParam("k2", "v2");
		NrObject back = new NrObject();
		back.setBody(o.getBody());
		assertEquals("url", back.getId());
		assertEquals("http://localhost/x", back.getHref());
		assertEquals("链接", back.getDesc());
		assertEquals("v1", back.getParam("k1"));
		assertEquals("v2", back.getParam("k2"));
	}
}
