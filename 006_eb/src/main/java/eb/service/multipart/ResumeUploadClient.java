/*
 * Uploads a local file so that an interrupted upload can continue later. A subclass reports how
 * many bytes the server already holds; process writes that offset, skips the same number of local
 * bytes, then sends a length header and the remaining bytes between start and end markers.
 */
package eb.service.multipart;

import eb.io.IOUtils;
import eb.io.StreamControl;
import eb.io.StreamMonitor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResumeUploadClient implements MultipartRequestClient {
	private static final long serialVersionUID = 1L;

	private InputStream is;

	private boolean autoClose = true;

	private StreamMonitor monitor;

	private StreamControl ctrl;

	private long pos;

	protected abstract long getUploadPos() throws IOException;

	/**
	 * A negative pos means the offset has not been fetched yet; the first call asks the subclass
	 * and caches the answer, so later calls return the cached value.
	 */
	public long getPos() throws IOException {
		if (pos < 0) {
			pos = getUploadPos();
		}
		return pos;
	}

	public ResumeUploadClient(String fn) throws IOException {
		this.is = new FileInputStream(fn);
		pos = -1;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setStreamMonitor(StreamMonitor monitor) {
		this.monitor = monitor;
	}

	public void setStreamControl(StreamControl ctrl) {
		this.ctrl = ctrl;
	}

	public void process(MultipartOutputStream mos) throws IOException {
		mos.setStreamMonitor(monitor);
		mos.setStreamControl(ctrl);

		mos.start();
		long curPos=getPos();
		mos.writeLong(curPos);
		if (is != null) {
			try {
				int len = is.available();
				if (curPos > 0) {
					long pos0 = is.skip(curPos);
					if (pos0 < curPos)
						throw new IOException("本地文件大小有误：" + len);
				}
				mos.writeInt(len);
				mos.writeStream(is);
			} catch (IOException e) {
				// The error is swallowed only when a stream control reports an interruption, and
				// in that case the end marker is still written.
				if (ctrl == null || (!ctrl.isInterrupted())) {
					throw e;
				}
			} finally {
				if (autoClose)
					IOUtils.close(is);
			}
		} else {
			mos.writeInt(0);
		}

		mos.end();
		mos.flush();
	}
}
