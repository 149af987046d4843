/*
 * Presents a DataInput as a named StreamSource that fills buffers one byte at a time.
 */
package eb.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * DataInput数据源
 */
public class DataInputStreamSource implements StreamSource {

	private DataInput is;
	private String name;

	public DataInputStreamSource(DataInput is, String name) {
		this.is = is;
		this.name = name;
	}

	public DataInputStreamSource(DataInput is) {
		this(is, null);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		// Fills buf until it is full or the input ends and returns the bytes read. A count below
		// buf.length, zero included, signals the end, while other IOExceptions propagate.
		int len = 0;
		try {
			for (int i = 0; i < buf.length; i++) {
				buf[i] = is.readByte();
				len++;
			}
		} catch (EOFException eo) {
		}
		return len;
	}

}
