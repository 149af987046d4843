/*
 * Sends a stream to a download client, optionally skipping a starting offset: a start marker, a
 * length header, the bytes and then an end marker.
 */
package eb.service.multipart;

import eb.io.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载服务
 */
public class DownloadServer extends DefaultMultipartResponse {
	private long pos;

	public DownloadServer() {
	}

	public DownloadServer(MultipartOutputStream mos) {
		this(mos, 0);
	}

	public DownloadServer(MultipartOutputStream mos, long pos) {
		setMultipartOutputStream(mos);
		this.pos = pos;
	}

	public void toClient(InputStream is, boolean finishClose) throws IOException {
		mos.start();

		try {
			if (pos > 0) {
				is.skip(pos);
			}
			// The header holds what available() reports after the skip, not the stream's full
			// size.
			mos.writeInt(is.available());
			mos.writeStream(is);
		} finally {
			if (finishClose)
				IOUtils.close(is);
		}

		mos.end();
	}

	public void toClient(String fn) throws IOException {
		toClient(new FileInputStream(fn), true);
	}

}
