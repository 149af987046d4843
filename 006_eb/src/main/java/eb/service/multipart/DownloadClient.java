/*
 * Receives a downloaded file from a multipart input stream into a temporary path beside the
 * target, then moves it onto the target name. When resuming, the temp file's current length is the
 * offset to continue from, and the bytes are written from that offset through a random-access
 * file; otherwise the temp file is overwritten from the start. getPos exposes that offset so the
 * caller can ask the sender to skip those bytes.
 */
package eb.service.multipart;

import eb.io.FileUtils;
import eb.io.IOUtils;
import eb.io.StreamControl;
import eb.io.StreamMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadClient implements MultipartResponseClient {

	private String fn;

	private String fntmp;

	private StreamMonitor monitor;

	private StreamControl ctrl;

	private long pos;

	public DownloadClient(String fn) {
		this(fn, false);
	}

	public DownloadClient(String fn, boolean isResume) {
		this.fn = fn;
		// The temp path is the target name plus the .ebdown suffix, so a.zip is received as
		// a.zip.ebdown.
		this.fntmp = getTempDownPath(fn);

		if (isResume) {
			File f = new File(fntmp);
			if (f.exists()) {
				pos = f.length();
			} else {
				pos = 0;
			}
		} else
			pos = 0;
	}

	public long getPos() {
		return pos;
	}

	public void setStreamMonitor(StreamMonitor monitor) {
		this.monitor = monitor;
	}

	public void setStreamControl(StreamControl ctrl) {
		this.ctrl = ctrl;
	}

	private static String getTempDownPath(String fn) {
		return fn + ".ebdown";
	}

	public void process(MultipartInputStream mis) throws IOException {
		mis.setStreamMonitor(monitor);
		mis.setStreamControl(ctrl);

		mis.assertStart();

		// length header, not used here
		mis.readInt();
		if (pos > 0) {
			RandomAccessFile ra = null;
			try {
				ra = new RandomAccessFile(fntmp, "rw");
				ra.seek(pos);
				mis.readStream(ra);
			} finally {
				IOUtils.close(ra);
			}
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fntmp);
				mis.readStream(fos);
			} finally {
				IOUtils.closeOutputStream(fos);
			}
		}

		// The move runs only after readStream returns, so a failed read leaves the partial temp
		// file in place for a later resume.
		FileUtils.moveFile(fntmp, fn);

		mis.assertEnd();
	}

}
