/*
 * Round-trips bytes through standard and URL-safe Base64, through files and through Java
 * serialization. Checks that stream copying closes the target only when asked, and that path
 * separators are normalised.
 */
package eb.io;

import static org.junit.Assert.*;

import eb.pub.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Base64 与 IOUtils 的往返 */
public class IOUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void base64RoundTrips() throws Exception {
		byte[] datas = "中文 abc ~~??>>".getBytes("UTF-8");
		String s = Base64.encode(datas);
		// Decoding must ignore the line break and space inserted after the eighth character.
		assertArrayEquals(datas, Base64.decode(s.substring(0, 8) + "\r\n " + s.substring(8)));
		String url = Base64.encodeURL(datas);
		assertFalse(url.contains("+") || url.contains("/") || url.contains("="));
		assertArrayEquals(datas, Base64.decodeURL(url));
	}

	@Test
	public void fileAndObjectRoundTrips() throws Exception {
		byte[] datas = { 1, 2, 3, -1 };
		// The a/b parent directories do not exist yet, yet saving and loading must still succeed.
		String fn = new File(tmp.getRoot(), "a/b/c.bin").getPath();
		IOUtils.saveToFile(fn, datas);
		assertArrayEquals(datas, IOUtils.loadFromFile(fn));

		List<Object> l = new ArrayList<Object>(Arrays.asList("x", 1, null));
		assertEquals(l, IOUtils.byteToObject(IOUtils.objToByte(l)));
		// objToByte(null) is expected to give null, not a byte array.
		assertNull(IOUtils.objToByte(null));
		try {
			IOUtils.loadFromFile(new File(tmp.getRoot(), "none").getPath());
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void streamCopyClosesOnlyWhatItIsTold() throws Exception {
		final boolean[] closed = new boolean[1];
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Records close calls without closing bos, so the test can tell whether streamCopy closed
		// its output.
		OutputStream os = new OutputStream() {
			public void write(int b) {
				bos.write(b);
			}

			public void close() {
				closed[0] = true;
			}
		};
		// Only the fourth argument differs between the two calls, and only the call with it true
		// closes the output.
		IOUtils.streamCopy(new ByteArrayInputStream(new byte[10000]), os, true, false);
		assertEquals(10000, bos.size());
		assertFalse(closed[0]);
		IOUtils.streamCopy(new ByteArrayInputStream(new byte[1]), os, true, true);
		assertTrue(closed[0]);
	}

	@Test
	public void formatFilePathUsesTheLocalSeparator() {
		char c = File.separatorChar;
		// Both the backslash and the slash become File.separatorChar, so on Unix the expected
		// value is C:/docs/a.txt.
		assertEquals("C:" + c + "docs" + c + "a.txt", IOUtils.formatFilePath("C:\\docs/a.txt"));
	}
}
