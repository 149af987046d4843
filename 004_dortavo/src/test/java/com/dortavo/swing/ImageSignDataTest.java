/*
 * Sends ImageSignData through serialize and deserialize, and also deserializes a binary stream
 * written by hand in the older layout. Words are kept in the table from getHtWord and lines in the
 * one from getHtPoint. Each table is keyed by an Integer and holds a collection of ImageWord or
 * ImageLine values.
 */
package com.dortavo.swing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.junit.Test;

/** Stored sign data, in the text layout and the older Swing binary one, is read back by deserialize. */
public class ImageSignDataTest {
	@Test
	public void wordWithoutFontLoadsAgain() throws Exception {
		ImageSignData data = new ImageSignData();
		// init is called before any words are set; the word then gets text and a position but no
		// font, the case under test.
		data.init();
		ImageWord word = new ImageWord();
		word.setWords("批注");
		word.setX(10);
		word.setY(20);
		ArrayList words = new ArrayList();
		words.add(word);
		Hashtable htWord = new Hashtable();
		// Key 0 holds the list of words, and deserialize must bring back a collection under the
		// same key.
		htWord.put(new Integer(0), words);
		data.setHtWord(htWord);

		ImageSignData read = new ImageSignData();
		read.deserialize(data.serialize());

		Collection v = (Collection) read.getHtWord().get(new Integer(0));
		assertEquals(1, v.size());
		assertEquals("批注", ((ImageWord) v.iterator().next()).getWords());
	}

	@Test
	public void olderSwingBinaryLayoutLoads() throws Exception {
		ImageLine line = new ImageLine();
		line.setPaint(Color.RED);
		line.addPoint(new Point(300, 200));
		line.addPoint(new Point(310, 210));
		byte[] linedata = line.serialize();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		out.write(new byte[] { 127, 127, -128 });
		// The nesting is written by hand: p{ with a count of 1, K{ with key 0 and one line, the
		// line's bytes framed by ( and its length and ), then }K, }p and an empty closing string.
		out.writeUTF("p{");
		out.writeInt(1);
		out.writeUTF("K{");
		out.writeInt(0);
		out.writeInt(1);
		out.writeUTF("(");
		out.writeInt(linedata.length);
		out.write(linedata);
		out.writeUTF(")");
		out.writeUTF("}K");
		out.writeUTF("}p");
		out.writeUTF("");

		ImageSignData read = new ImageSignData();
		read.deserialize(bout.toByteArray());

		Collection v = (Collection) read.getHtPoint().get(new Integer(0));
		// Both points added before serialize must come back on the line.
		assertEquals(2, ((ImageLine) v.iterator().next()).getVPoint().size());
	}
}
