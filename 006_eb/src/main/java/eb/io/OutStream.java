/*
 * Encodes values onto a DataOutput in a tagged binary format. Primitives pass straight through,
 * but each nullable value (string, date, BigDecimal, byte block or typed array) is preceded by one
 * marker byte from Stream that tells a reader whether it is null, empty or followed by data.
 * Arrays then carry an int length. writeStream copies a StreamSource in chunks between
 * STREAM_START and STREAM_END, framing each chunk as a byte block and ending with a null byte
 * block. The optional monitor is told of each step, and the optional control is checked after
 * every chunk.
 */
package eb.io;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;

public class OutStream implements Stream {

	/**
	 * Every write goes here; flush and close only reach it if it also implements Flushable or
	 * Closeable.
	 */
	protected DataOutput out;
	/**
	 * Null means no progress callbacks are made.
	 */
	protected StreamMonitor monitor;
	/**
	 * Null means writeStream never checks for interruption.
	 */
	protected StreamControl ctrl;

	public OutStream(DataOutput out) {
		this.out = out;
	}

	public DataOutput getStream() {
		return out;
	}

	public void setStreamMonitor(StreamMonitor monitor) {
		this.monitor = monitor;
	}

	public void setStreamControl(StreamControl ctrl) {
		this.ctrl = ctrl;
	}

	/**
	 * Returns true after writing BYTE_NULL so the caller skips the payload; on false the caller
	 * must write the value itself.
	 */
	private boolean writeObjectNullFlag(Object obj) throws IOException {
		if (obj == null) {
			out.writeByte(BYTE_NULL);
			return true;
		} else {
			out.writeByte(BYTE_NOTNULL);
		}
		return false;
	}

	public void writeByte(byte b) throws IOException {
		out.writeByte(b);
	}

	public void writeBoolean(boolean b) throws IOException {
		out.writeBoolean(b);
	}

	public void writeChar(char c) throws IOException {
		out.writeChar(c);
	}

	public void writeShort(short s) throws IOException {
		out.writeShort(s);
	}

	public void writeInt(int i) throws IOException {
		out.writeInt(i);
	}

	public void writeLong(long l) throws IOException {
		out.writeLong(l);
	}

	public void writeFloat(float f) throws IOException {
		out.writeFloat(f);
	}

	public void writeDouble(double d) throws IOException {
		out.writeDouble(d);
	}

	/**
	 * A date becomes the marker plus the 8-byte millisecond count.
	 */
	public void writeDate(Date t) throws IOException {
		if (!writeObjectNullFlag(t)) {
			writeLong(t.getTime());
		}
	}

	/**
	 * Null and blank input both end up as BYTE_STRING_EMPTY, never BYTE_NULL; "  ab " is written
	 * as "ab".
	 */
	public void writeChars(String s) throws IOException {
		writeString(s == null ? "" : s.trim());
	}

	/**
	 * writeUTF adds a 2-byte length, so it throws UTFDataFormatException when the encoded text
	 * exceeds 65535 bytes.
	 */
	public void writeString(String s) throws IOException {
		if (s == null) {
			out.writeByte(BYTE_NULL);
		} else if ("".equals(s)) {
			out.writeByte(BYTE_STRING_EMPTY);
		} else {
			out.writeByte(BYTE_NOTNULL);
			out.writeUTF(s);
		}
	}

	/**
	 * No marker or length is written, so a reader must already know how many bytes follow.
	 */
	public void appendBytes(byte[] bs) throws IOException {
		out.write(bs);
	}

	public void writeBytes(byte[] bs) throws IOException {
		writeBytes(bs, 0, bs == null ? 0 : bs.length);
	}

	public void writeNullBytes() throws IOException {
		writeBytes(null);
	}

	/**
	 * A 10-byte array with off 2 and len 3 writes 1 marker + 4 length + 3 data = 8 bytes; a null
	 * array writes BYTE_NULL whatever len is.
	 */
	public void writeBytes(byte[] bs, int off, int len) throws IOException {
		if (bs == null) {
			out.writeByte(BYTE_NULL);
		} else if (bs.length == 0 || len == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			out.writeInt(len);
			out.write(bs, off, len);
		}
	}

	/**
	 * Only the double value is kept (8 bytes), so digits beyond a double's precision are not
	 * stored.
	 */
	public void writeBigDecimal(BigDecimal bd) throws IOException {
		if (!writeObjectNullFlag(bd)) {
			writeDouble(bd.doubleValue());
		}
	}

	/**
	 * Every typed array writer follows this layout; for example int[]{7, 8} takes 1 + 4 + 2×4 = 13
	 * bytes.
	 */
	public void writeBooleans(boolean[] bs) throws IOException {
		if (bs == null) {
			out.writeByte(BYTE_NULL);
		} else if (bs.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(bs.length);
			for (int i = 0; i < bs.length; i++) {
				writeBoolean(bs[i]);
			}
		}
	}

	public void writeShorts(short[] ss) throws IOException {
		if (ss == null) {
			out.writeByte(BYTE_NULL);
		} else if (ss.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(ss.length);
			for (int i = 0; i < ss.length; i++) {
				writeShort(ss[i]);
			}
		}
	}

	public void writeInts(int[] ii) throws IOException {
		if (ii == null) {
			out.writeByte(BYTE_NULL);
		} else if (ii.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(ii.length);
			for (int i = 0; i < ii.length; i++) {
				writeInt(ii[i]);
			}
		}
	}

	public void writeLongs(long[] ll) throws IOException {
		if (ll == null) {
			out.writeByte(BYTE_NULL);
		} else if (ll.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(ll.length);
			for (int i = 0; i < ll.length; i++) {
				writeLong(ll[i]);
			}
		}
	}

	public void writeFloats(float[] ff) throws IOException {
		if (ff == null) {
			out.writeByte(BYTE_NULL);
		} else if (ff.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(ff.length);
			for (int i = 0; i < ff.length; i++) {
				writeFloat(ff[i]);
			}
		}
	}

	public void writeDoubles(double[] dd) throws IOException {
		if (dd == null) {
			out.writeByte(BYTE_NULL);
		} else if (dd.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(dd.length);
			for (int i = 0; i < dd.length; i++) {
				writeDouble(dd[i]);
			}
		}
	}

	/**
	 * Each element writes its own null marker, so null entries are allowed.
	 */
	public void writeBigDecimals(BigDecimal[] bb) throws IOException {
		if (bb == null) {
			out.writeByte(BYTE_NULL);
		} else if (bb.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(bb.length);
			for (int i = 0; i < bb.length; i++) {
				writeBigDecimal(bb[i]);
			}
		}
	}

	/**
	 * Each element goes through writeString, so null and "" elements keep their own markers.
	 */
	public void writeStrings(String[] ss) throws IOException {
		if (ss == null) {
			out.writeByte(BYTE_NULL);
		} else if (ss.length == 0) {
			out.writeByte(BYTE_ARRAY_LENGTH0);
		} else {
			out.writeByte(BYTE_NOTNULL);
			writeInt(ss.length);
			for (int i = 0; i < ss.length; i++) {
				writeString(ss[i]);
			}
		}
	}

	/**
	 * The serialized bytes go out as a byte block, so a null result from objToByte is written as
	 * BYTE_NULL.
	 */
	public void writeObject(Object obj) throws IOException {
		byte[] b = IOUtils.objToByte(obj);
		writeBytes(b);
	}

	public void flush() throws IOException {
		if (out instanceof Flushable) {
			((Flushable) out).flush();
		}
	}

	public void close() throws IOException {
		if (out instanceof Closeable) {
			((Closeable) out).close();
		}
	}

	/**
	 * Single frame bytes; pairing start with end is up to the caller.
	 */
	public void start() throws IOException {
		writeByte(START);
	}

	public void end() throws IOException {
		writeByte(END);
	}

	public void streamStart() throws IOException {
		writeByte(STREAM_START);
	}

	public void streamEnd() throws IOException {
		writeByte(STREAM_END);
	}

	public long writeStream(InputStream is) throws IOException {
		return writeStream(null, is);
	}

	public long writeStream(String name, InputStream is) throws IOException {
		return writeStream(new InputStreamSource(is, name));
	}

	public long writeStream(DataInput is) throws IOException {
		return writeStream(null, is);
	}

	public long writeStream(String name, DataInput is) throws IOException {
		return writeStream(new DataInputStreamSource(is, name));
	}

	/**
	 * Layout: STREAM_START, one byte block per chunk, a null byte block, then STREAM_END.
	 */
	public long writeStream(StreamSource ss) throws IOException {
		streamStart();
		if (monitor != null)
			monitor.fireStreamStart(ss.getName());
		// If each read fills the buffer, a 10000-byte source gives chunks of 4096, 4096 and 1808,
		// so times is 3 and total is 10000.
		byte[] buf = new byte[4096];// 4kB 的BUF
		long total = 0;
		long times = 0;
		int len;
		// A read result of 0 or less ends the copy.
		while ((len = ss.read(buf)) > 0) {
			writeBytes(buf, 0, len);
			times++;
			total += len;
			// Flushing after each chunk pushes data out before the next read.
			flush();
			if (monitor != null)
				monitor.fireStreamProcess(ss.getName(), times, total);
			// The chunk just read has already been written and reported; throwing here skips the
			// terminator and STREAM_END.
			if (ctrl != null && ctrl.isInterrupted()) {
				if (monitor != null)
					monitor.fireInterruped(ss.getName(), times, total);
				throw new IOException("interrupted");
			}
		}
		// The null block tells a reader that no more chunks follow.
		writeNullBytes();
		streamEnd();
		if (monitor != null)
			monitor.fireStreamFinish(ss.getName(), total);
		return total;
	}

	/**
	 * The file is closed in finally even when writeStream throws; the stream name passed along is
	 * null.
	 */
	public long writeStreamFormFile(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		try {
			return writeStream(fis);
		} finally {
			fis.close();
		}
	}

}
