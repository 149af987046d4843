/*
 * Checks wildcard matching of file names, and the expansion of a wildcard path segment into the
 * existing directories under a temporary root.
 */
package eb.io;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 通配符匹配与路径解析 */
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void starMatchesALaterOccurrence() {
		// The first "." in a.b.txt is not followed by txt, so the star has to keep looking for the
		// later match.
		assertTrue(FileUtils.isMatchPattern("a.b.txt", "*.txt"));
		assertFalse(FileUtils.isMatchPattern("a.b.doc", "*.txt"));
	}

	@Test
	public void wildcardSegmentSelectsMatchingDirectories() throws Exception {
		tmp.newFolder("log1");
		tmp.newFolder("data");
		String[] paths = FileUtils.parsePath(tmp.getRoot().getPath() + File.separator + "log*");
		assertArrayEquals(new String[] { new File(tmp.getRoot(), "log1").getPath() }, paths);
	}
}
