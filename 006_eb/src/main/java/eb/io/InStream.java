/*
 * Reads typed values from a DataInput. Primitives are read directly. Nullable objects, strings and
 * arrays are preceded by a marker byte that is compared with the Stream constants. Arrays carry a
 * marker, an int length and then elements, each read by its own reader. readStream consumes a
 * chunked stream framed by start and end bytes, reporting progress to an optional StreamMonitor
 * and aborting when an optional StreamControl reports interruption.
 */
package eb.io;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 基于DataInput的数据读取流,每个值前可带有标记字节(-1为null,-3为空串,-4为空数组)
 */
public class InStream implements Stream {

	protected DataInput in;
	protected StreamMonitor monitor;
	protected StreamControl ctrl;

	public InStream(DataInput in) {
		this.in = in;
	}

	public DataInput getStream() {
		return in;
	}

	public void setStreamMonitor(StreamMonitor monitor) {
		this.monitor = monitor;
	}

	public void setStreamControl(StreamControl ctrl) {
		this.ctrl = ctrl;
	}

	/**
	 * Always consumes one byte, so any non-null marker is discarded and the value must follow it.
	 */
	private boolean isNull() throws IOException {
		return readByte() == BYTE_NULL;
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public short readShort() throws IOException {
		return in.readShort();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public float readFloat() throws IOException {
		return in.readFloat();
	}

	public double readDouble() throws IOException {
		return in.readDouble();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public char readChar() throws IOException {
		return in.readChar();
	}

	public BigDecimal readBigDecimal() throws IOException {
		if (isNull())
			return null;

		// The value travels as a double, so only the precision a double holds survives.
		return BigDecimal.valueOf(readDouble());
	}

	public Date readDate() throws IOException {
		if (isNull())
			return null;

		return new Date(readLong());
	}

	public Time readTime() throws IOException {
		if (isNull())
			return null;

		return new Time(readLong());
	}

	public Timestamp readTimestamp() throws IOException {
		if (isNull())
			return null;

		return new Timestamp(readLong());
	}

	public String readString() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_STRING_EMPTY)
			return "";

		// Any marker other than null or empty is followed by DataInput's modified UTF-8 form: a
		// two-byte length, then bytes.
		return in.readUTF();
	}

	public byte[] readBytes() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new byte[0];

		// readFully throws EOFException when the input ends before len bytes.
		int len = in.readInt();
		byte[] bs = new byte[len];
		in.readFully(bs);

		return bs;
	}

	public boolean[] readBooleans() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new boolean[0];

		int len = readInt();
		boolean[] bb = new boolean[len];

		for (int i = 0; i < bb.length; i++) {
			bb[i] = readBoolean();
		}

		return bb;
	}

	public short[] readShorts() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new short[0];

		int len = readInt();
		short[] ss = new short[len];

		for (int i = 0; i < ss.length; i++) {
			ss[i] = readShort();
		}

		return ss;
	}

	public int[] readInts() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new int[0];

		int len = readInt();
		int[] ii = new int[len];

		for (int i = 0; i < len; i++) {
			ii[i] = readInt();
		}

		return ii;

	}

	public long[] readLongs() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new long[0];

		int len = readInt();
		long[] ll = new long[len];

		for (int i = 0; i < ll.length; i++) {
			ll[i] = readLong();
		}
		return ll;
	}

	public float[] readFloats() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new float[0];

		int len = readInt();
		float[] ff = new float[len];

		for (int i = 0; i < ff.length; i++) {
			ff[i] = readFloat();
		}

		return ff;
	}

	public double[] readDoubles() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new double[0];

		int len = readInt();
		double[] dd = new double[len];

		for (int i = 0; i < dd.length; i++) {
			dd[i] = readDouble();
		}

		return dd;
	}

	public BigDecimal[] readBigDecimals() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new BigDecimal[0];

		int len = readInt();
		BigDecimal[] bb = new BigDecimal[len];

		for (int i = 0; i < len; i++) {
			// Each element has its own null marker, so a non-empty array may hold null entries.
			bb[i] = readBigDecimal();
		}

		return bb;
	}

	public String[] readStrings() throws IOException {
		byte b = readByte();
		if (b == BYTE_NULL)
			return null;
		if (b == BYTE_ARRAY_LENGTH0)
			return new String[0];

		int len = readInt();
		String[] ss = new String[len];

		for (int i = 0; i < len; i++) {
			ss[i] = readString();
		}

		return ss;

	}

	public Object readObject() throws IOException {
		byte[] bs = readBytes();
		return IOUtils.byteToObject(bs);
	}

	public void skipBytes(int len) throws IOException {
		in.skipBytes(len);
	}

	/**
	 * The record and stream boundary markers are -127/127 and -126/126. Each assert consumes one
	 * byte even when it throws.
	 */
	public void assertStart() throws IOException {
		assertByte((byte) -127);
	}

	public void assertEnd() throws IOException {
		assertByte((byte) 127);
	}

	public void assertStreamStart() throws IOException {
		assertByte((byte) -126);
	}

	public void assertStreamEnd() throws IOException {
		assertByte((byte) 126);
	}

	private void assertByte(byte type) throws IOException {
		byte b = in.readByte();
		if (b != type) {
			throw new IOException("格式非法,期望:" + type + ",实际:" + b);
		}
	}

	public long readStream(OutputStream os) throws IOException {
		return readStream(null, os);
	}

	public long readStream(String name, OutputStream os)
			throws IOException {
		return readStream(new OutputStreamProcess(os, name));
	}

	public long readStream(DataOutput out) throws IOException {
		return readStream(null, out);
	}

	public long readStream(String name, DataOutput out) throws IOException {
		return readStream(new DataOutputStreamProcess(out, name));
	}

	/**
	 * Expects the stream start marker, then byte-array chunks until a null marker, then the stream
	 * end marker. Each chunk is processed and flushed before counting. With chunks of 4096, 4096
	 * and 100 bytes, times ends at 3 and total at 8292. A zero-length chunk does not end the loop.
	 */
	public long readStream(StreamProcess process) throws IOException {
		assertStreamStart();

		if (monitor != null) {
			monitor.fireStreamStart(process.getName());
		}

		long total = 0;
		long times = 0;
		byte[] buf;
		while ((buf = readBytes()) != null) {

			process.process(buf);
			process.flush();

			total += buf.length;

			times++;

			if (monitor != null) {
				monitor.fireStreamProcess(process.getName(), times, total);
			}

			// Checked after every chunk. The monitor is told before the exception, and the rest of
			// the stream stays unread.
			if (ctrl != null && ctrl.isInterrupted()) {
				if (monitor != null) {
					monitor.fireInterruped(process.getName(), times, total);
				}

				throw new IOException("interrupted");
			}

		}

		assertStreamEnd();

		if (monitor != null) {
			monitor.fireStreamFinish(process.getName(), total);
		}

		return total;
	}

	public long readStreamToFile(String path) throws IOException {

		// The file is created or truncated before reading. A failed read leaves the bytes written
		// so far.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			return readStream(fos);
		} finally {
			fos.close();
		}

	}

	/**
	 * Only a Closeable input is closed; otherwise nothing happens.
	 */
	public void close() throws IOException {
		if(in instanceof Closeable) {
			((Closeable)in).close();
		}
	}

}
