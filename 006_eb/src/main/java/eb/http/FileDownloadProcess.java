/*
 * Writes a download straight into a file that is opened when the object is built. A path that
 * cannot be opened raises IllegalArgumentException.
 */
package eb.http;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadProcess implements DownloadProcess {
	private DownloadProcessMonitor monitor;
	protected FileOutputStream fos;

	public FileDownloadProcess(String path) {
		try {
			fos = new FileOutputStream(path);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setMonitor(DownloadProcessMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public DownloadProcessMonitor getMonitor() {
		return monitor;
	}

	@Override
	public void start(long len) {

	}

	@Override
	public void process(byte[] datas, long processLen) throws IOException {
		// The whole array is written on each call, and processLen is not used.
		fos.write(datas);
	}

	@Override
	public void finish(long len) {
		try {
			fos.flush();
			// Errors on close are dropped, and the file stays open until finish runs.
			fos.close();
		} catch (Exception e) {

		}
	}

}
