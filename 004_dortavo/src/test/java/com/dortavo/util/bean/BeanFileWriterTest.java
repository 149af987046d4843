/*
 * Describes a class TPhoto with a String id and a byte[] photo through BeanStruct and writes it
 * with BeanFileWriter under a temporary root. The source written to bean/TPhoto.java must declare
 * the byte[] field and its getter.
 */
package com.dortavo.util.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** BeanBuilderPanel's entity: a binary column becomes a byte[] field that compiles. */
public class BeanFileWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void binaryColumnIsDeclaredAsByteArray() throws Exception {
		BeanStruct struct = new BeanStruct("com.example", "TPhoto", new String[] { "id", "photo" },
				new Class[] { String.class, byte[].class }, new boolean[] { false, true }, new int[] { 20, 0 }, new int[] { 0, 0 });
		assertTrue(new BeanFileWriter(struct, tmp.getRoot().getPath()).buildJavaFile());
		String java = new String(Files.readAllBytes(new File(tmp.getRoot(), "bean/TPhoto.java").toPath()), "UTF-8");
		// The whole source is the failure message, so a mismatch shows what was written.
		assertTrue(java, java.contains("private byte[] photo;"));
		assertTrue(java, java.contains("public byte[] getPhoto()"));
	}
}
