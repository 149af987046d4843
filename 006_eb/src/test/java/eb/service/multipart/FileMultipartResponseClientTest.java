/*
 * Writes a payload through MultipartOutputStream into memory and reads it back with
 * FileMultipartResponseClient into a temp file. It then checks that the test service's download
 * refuses a path outside its folder with FileNotFoundException.
 */
package eb.service.multipart;

import static org.junit.Assert.*;

import eb.service.multipart.test.impl.ResponseTestServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class FileMultipartResponseClientTest {

	@Test
	public void payloadIsWrittenToTheFile() throws Exception {
		byte[] datas = "hello multipart".getBytes("UTF-8");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bout);
		MultipartOutputStream mos = new MultipartOutputStream(oos);
		// start, writeStream and end must frame the payload in that order. The flush then moves
		// the object stream's buffered bytes into bout before they are read back.
		mos.start();
		mos.writeStream(new ByteArrayInputStream(datas));
		mos.end();
		oos.flush();

		File f = File.createTempFile("fmrc", ".dat");
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
			new FileMultipartResponseClient(f.getPath(), false).process(new MultipartInputStream(ois));
			assertArrayEquals(datas, Files.readAllBytes(f.toPath()));
		} finally {
			f.delete();
		}
	}

	@Test
	public void serviceStreamsNoFileOutsideItsFolder() throws Exception {
		File f = File.createTempFile("fmrc", ".dat");
		try {
			ResponseTestServiceImpl service = new ResponseTestServiceImpl();
			service.setMultipartOutputStream(new MultipartOutputStream(new ObjectOutputStream(new ByteArrayOutputStream())));
			// The temp file lies outside the service's folder, so download must throw
			// FileNotFoundException; reaching fail() means it streamed the file.
			service.download(1, f.getPath(), f.getPath(), null);
			fail();
		} catch (FileNotFoundException e) {
		} finally {
			f.delete();
		}
	}
}
