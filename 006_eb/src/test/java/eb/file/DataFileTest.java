/*
 * Exercises the key-value data file with its index. Reopening the same pair through reset must
 * read back what was written. Rewriting a key chained behind a deleted bucket slot must not leave
 * a duplicate entry.
 */
package eb.file;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 数据文件与索引文件 */
public class DataFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 10000)
	public void resetReopensTheSameDataAndIndexPair() throws Exception {
		String base = new File(tmp.getRoot(), "d").getPath();
		DataFile df = new DataFile(base);
		try {
			df.write("k", new byte[] { 1, 2, 3 });
			// reset takes the data file path (base plus SUFFIX), so the same data and index pair
			// is opened again; the timeout stops a hang from stalling the run.
			df.reset(base + DataFile.SUFFIX, false);
			assertArrayEquals(new byte[] { 1, 2, 3 }, df.find("k"));
		} finally {
			df.close();
		}
	}

	@Test
	public void rewriteBehindAClearedSlotKeepsOneEntry() throws Exception {
		// "f257" 与 "f1003" 落在同一个散列桶, "f1003" 链在 "f257" 之后
		DataFile df = new DataFile(new File(tmp.getRoot(), "d").getPath());
		try {
			df.write("f257", new byte[] { 1 });
			df.write("f1003", new byte[] { 2 });
			df.delete("f257");
			// With the head slot cleared, the rewrite must find the existing chained entry rather
			// than add a second one, so the count stays 1.
			df.write("f1003", new byte[] { 3 });
			assertEquals(1, df.getFileNum());
			assertArrayEquals(new byte[] { 3 }, df.find("f1003"));
		} finally {
			df.close();
		}
	}
}
