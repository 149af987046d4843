/*
 * Writes the payload of a multipart response into a local file, gzip-compressing it unless the
 * constructor turns that off; the single-argument constructor enables compression.
 */
package eb.service.multipart;

import eb.io.IOUtils;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class FileMultipartResponseClient implements MultipartResponseClient {

	private String fn;

	private boolean useZip;

	public FileMultipartResponseClient(String fn, boolean useZip) {
		this.fn = fn;
		this.useZip = useZip;
	}

	public FileMultipartResponseClient(String fn) {
		this(fn, true);
	}

	public boolean useZip() {
		return useZip;
	}

	public void process(MultipartInputStream mis) throws IOException {
		DataOutputStream out = null;
		try {
			// If opening the file fails, out is still null when the finally block runs.
			FileOutputStream fos = new FileOutputStream(fn);

			// With compression on, the file holds gzip data rather than the raw payload bytes.
			if (useZip) {
				GZIPOutputStream gos = new GZIPOutputStream(fos);
				out = new DataOutputStream(gos);
			} else {
				out = new DataOutputStream(fos);
			}

			// The start marker, the payload and then the end marker are consumed; the payload is written to the file.
			mis.assertStart();
			mis.readStream((OutputStream) out);

			mis.assertEnd();
		} finally {
			IOUtils.closeOutputStream(out);
		}

	}

	/**
	 * Copies the payload bytes straight to the given file stream, without compression and without
	 * checking the start or end markers.
	 */
	protected void processToFile(MultipartInputStream mis, FileOutputStream fos)
			throws IOException {
		mis.readStream(fos);
	}

}
