/*
 * Creates src/A.java under a fresh temporary folder, then calls FileUtil.listFiles and
 * FileCmd.listFiles on the root with the pattern *.java and true; both must return exactly that
 * nested file and nothing else.
 */
package com.dortavo.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dortavo.pub.util.FileCmd;

/** listFiles with a name pattern and searchSubDir finds files in subdirectories. */
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void patternSearchEntersSubdirectories() throws Exception {
		tmp.newFolder("src");
		File nested = tmp.newFile("src/A.java");
		String root = tmp.getRoot().getPath();
		assertArrayEquals(new File[] { nested }, FileUtil.listFiles(root, "*.java", true));
		assertArrayEquals(new File[] { nested }, FileCmd.listFiles(root, "*.java", true));
	}
}
