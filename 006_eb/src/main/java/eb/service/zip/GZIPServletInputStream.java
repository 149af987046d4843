/*
 * Wraps the request body in a GZIPInputStream so callers read the decompressed bytes. isFinished
 * turns true only after a read reports end of stream. Reading is blocking, and registering a
 * listener throws.
 */
package eb.service.zip;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * 读取客户端gzip压缩的请求数据
 */
public class GZIPServletInputStream extends ServletInputStream {
	private final GZIPInputStream zis;
	private boolean finished = false;

	public GZIPServletInputStream(ServletInputStream sis) throws IOException {
		// GZIPInputStream reads the gzip header at construction, so a body that is not gzip fails
		// here with an IOException.
		this.zis = new GZIPInputStream(sis);
	}

	public int read() throws IOException {
		int b = zis.read();
		if (b < 0) finished = true;
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = zis.read(b, off, len);
		if (n < 0) finished = true;
		return n;
	}

	public int available() throws IOException {
		return zis.available();
	}

	public void close() throws IOException {
		zis.close();
	}

	public boolean isFinished() {
		return finished;
	}

	// 阻塞读取, 不支持异步(ReadListener)
	public boolean isReady() {
		return true;
	}

	public void setReadListener(ReadListener listener) {
		throw new UnsupportedOperationException("不支持异步读取");
	}
}
