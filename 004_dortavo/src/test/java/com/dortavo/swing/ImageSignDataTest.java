package com.dortavo.swing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.junit.Test;

/** Sign data written by serialize is read back by deserialize. */
public class ImageSignDataTest {
	@Test
	public void wordWithoutFontLoadsAgain() throws Exception {
		ImageSignData data = new ImageSignData();
		data.init();
		ImageWord word = new ImageWord();
		word.setWords("批注");
		word.setX(10);
		word.setY(20);
		ArrayList words = new ArrayList();
		words.add(word);
		Hashtable htWord = new Hashtable();
		htWord.put(new Integer(0), words);
		data.setHtWord(htWord);

		ImageSignData read = new ImageSignData();
		read.deserialize(data.serialize());

		Collection v = (Collection) read.getHtWord().get(new Integer(0));
		assertEquals(1, v.size());
		assertEquals("批注", ((ImageWord) v.iterator().next()).getWords());
	}
}
