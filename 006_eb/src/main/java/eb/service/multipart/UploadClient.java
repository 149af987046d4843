/*
 * Sends a file, an input stream or a byte array to an upload service as a start marker, a length
 * header, the bytes and an end marker, then flushes. The stream is closed afterwards unless
 * auto-close is turned off.
 */
package eb.service.multipart;

import eb.io.IOUtils;
import eb.io.StreamMonitor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadClient implements MultipartRequestClient {

	private InputStream is;

	private boolean autoClose = true;

	private StreamMonitor monitor;

	public UploadClient(String fn) throws IOException {
		this(new FileInputStream(fn));
	}

	public UploadClient(InputStream is) {
		this.is = is;
	}

	public UploadClient(byte[] datas) {
		this(new ByteArrayInputStream(datas));
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setStreamMonitor(StreamMonitor monitor) {
		this.monitor = monitor;
	}

	protected long getUploadPos() throws IOException {
		return 0;
	}

	public void process(MultipartOutputStream mos) throws IOException {
		mos.setStreamMonitor(monitor);
		mos.start();

		if (is != null) {
			try {
				int len = is.available();
				mos.writeInt(len);
				mos.writeStream(is);
			} finally {
				if (autoClose)
					IOUtils.close(is);
			}
		} else {
			// A null stream still sends a zero length header, so the reading side's readInt still
			// finds a value.
			mos.writeInt(0);
		}

		mos.end();
		mos.flush();
	}
}
