/*
 * Wraps a response so that everything written through it is gzip-compressed into the real output
 * stream. Output goes either through the stream or through the writer, and the wrapper enforces
 * that choice. The compressed trailer is written by flushBuffer or by closing the stream. Length
 * settings are dropped because the compressed size differs from any length a caller passes.
 */
package eb.service.zip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 输出数据用gzip压缩; 输出流关闭(或flushBuffer)时写完压缩数据, 原长度不再设置
 */
public class GZIPServletResponse extends HttpServletResponseWrapper {
	private GZIPServletOutputStream zos;
	private PrintWriter writer;

	public GZIPServletResponse(HttpServletResponse response) {
		super(response);
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called");
		}
		if (zos == null) {
			// Repeated calls return the same stream.
			zos = new GZIPServletOutputStream(getResponse().getOutputStream());
		}
		return zos;
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			if (zos != null) {
				throw new IllegalStateException("getOutputStream() has already been called");
			}
			zos = new GZIPServletOutputStream(getResponse().getOutputStream());
			// The writer uses the character encoding in effect at its first call, so the encoding
			// must be set before that.
			writer = new PrintWriter(new OutputStreamWriter(zos, getCharacterEncoding()));
		}
		return writer;
	}

	public void setContentLength(int len) {
	}

	public void setContentLengthLong(long len) {
	}

	public void flushBuffer() throws IOException {
		// Characters buffered in the writer are pushed into the compressor first, then finish
		// writes the gzip trailer, and only then is the real response flushed.
		if (writer != null) {
			writer.flush();
		}
		if (zos != null) {
			zos.finish();
		}
		super.flushBuffer();
	}

	private static class GZIPServletOutputStream extends ServletOutputStream {
		private final ServletOutputStream sos;
		private final GZIPOutputStream gos;
		private boolean finished = false;

		GZIPServletOutputStream(ServletOutputStream sos) throws IOException {
			this.sos = sos;
			this.gos = new GZIPOutputStream(sos);
		}

		public void write(int b) throws IOException {
			gos.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			gos.write(b, off, len);
		}

		public void flush() throws IOException {
			// After finish the compressor is done, so flush is skipped.
			if (!finished) gos.flush();
		}

		void finish() throws IOException {
			// The flag makes finish idempotent, so flushBuffer followed by close writes the
			// trailer once.
			if (!finished) {
				finished = true;
				gos.finish();
			}
		}

		public void close() throws IOException {
			finish();
			sos.close();
		}

		// 阻塞写出, 不支持异步(WriteListener)
		public boolean isReady() {
			return true;
		}

		public void setWriteListener(WriteListener listener) {
			throw new UnsupportedOperationException("不支持异步写出");
		}
	}
}
